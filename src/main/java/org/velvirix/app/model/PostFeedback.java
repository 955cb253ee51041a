/*
 * Holds one feedback answer as four strings: the feedback text, the question, the chosen option
 * and the response date. The accessors only copy values in and out, and the date stays text, never
 * parsed or checked here, so callers must supply it already formatted.
 */
package org.velvirix.app.model;

public class PostFeedback {



    private String Feedback;
    private String FeedbackQuestion;
    private String FeedbackQuestionOption;
    private String ResponseDate;


    public String getFeedback() {
        return this.Feedback;
    }

    public String getFeedbackQuestion() {
        return this.FeedbackQuestion;
    }

    public String getFeedbackQuestionOption() {
        return this.FeedbackQuestionOption;
    }

    public String getResponseDate() {
        return this.ResponseDate;
    }

    public void setFeedback(String Feedback) {
        this.Feedback = Feedback;
    }

    public void setFeedbackQuestion(String FeedbackQuestion) {
        this.FeedbackQuestion = FeedbackQuestion;
    }

    public void setFeedbackQuestionOption(String FeedbackQuestionOption) {
        this.FeedbackQuestionOption = FeedbackQuestionOption;
    }

    public void setResponseDate(String ResponseDate) {
        this.ResponseDate = ResponseDate;
    }

}
