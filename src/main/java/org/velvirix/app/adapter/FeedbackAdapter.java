package org.velvirix.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.velvirix.app.R;
import org.velvirix.app.model.PostFeedback;
import org.velvirix.app.model.QuestionModel;
import org.velvirix.app.ui.DividerItemDecoration;
import org.velvirix.app.util.DateTimeUtils;

/**
 * One question per row. Each row holds its own nested list of answer options.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FeedbackViewHolder> {

    private Context context;
    private String feedbackId;
    private ArrayList<QuestionModel> questions;

    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;

        RecyclerView optionsRecycler;

        FeedbackViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
            optionsRecycler = itemView.findViewById(R.id.recyclerView);
        }
    }

    public FeedbackAdapter(Context context, ArrayList<QuestionModel> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public FeedbackAdapter.FeedbackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.model_feedback_content, parent, false));
    }

    /**
     * Only rows bound after this call pick up the id, because nothing is notified here.
     */
    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    /**
     * Clears and refills the list given to the constructor, which is also the caller's list.
     */
    public void updateQuestions(ArrayList<QuestionModel> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(FeedbackAdapter.FeedbackViewHolder holder, int position) {
        holder.titleText.setText(questions.get(position).getQuestion());

        // A new feedback object is built on every bind, with today's date, the current feedback's
        // id and this question's id. Rebinding a row gives it a fresh one.
        PostFeedback feedback = new PostFeedback();
        feedback.setResponseDate(DateTimeUtils.getTodayString());

        feedback.setFeedback(feedbackId);
        feedback.setFeedbackQuestion(questions.get(position).get_id());

        FeedbackOptionAdapter adapter = new FeedbackOptionAdapter(questions.get(position).getOptions(), feedback, context);
        // Each bind gives the nested list a new layout manager and a new options adapter; the
        // divider is added once per row.
        holder.optionsRecycler.setLayoutManager(new LinearLayoutManager(context));
        if (holder.optionsRecycler.getItemDecorationCount() == 0) {
            holder.optionsRecycler.addItemDecoration(new DividerItemDecoration(context));
        }
        holder.optionsRecycler.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
