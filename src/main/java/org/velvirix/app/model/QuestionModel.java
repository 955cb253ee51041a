/*
 * Groups a question's text and _id with its list of OptionsModel choices.
 */
package org.velvirix.app.model;

import java.util.List;

public class QuestionModel {

    private String Question;
    private List<OptionsModel> Options;

    public String getQuestion() {
        return this.Question;
    }

    public List<OptionsModel> getOptions() {
        return this.Options;
    }

    public String get_id() {
        return this._id;
    }

    public void setQuestion(String question) {
        this.Question = question;
    }

    /**
     * Keeps the given list reference, so the caller and this model share one list. Options stays
     * null until this is called.
     */
    public void setOptions (List<OptionsModel> values) {this.Options = values;}

    public void set_id(String _id) {
        this._id = _id;
    }

    private String _id;
}
