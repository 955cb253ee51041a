/*
 * Lists feedback answer options and sends the tapped one to the server right away. A tap in the
 * row holder marks that row green and turns the earlier marked row grey. It then writes the
 * option's id into the shared feedback object and calls submitFeedback, which enqueues the request
 * through the session's API service. The callback hands the outcome to showResult. showResult
 * shows a toast, and on a failed call or a missing body it unmarks the row so it can be tapped
 * again.
 */
package org.velvirix.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.model.OptionsModel;
import org.velvirix.app.model.PostFeedback;
import org.velvirix.app.model.ResponseStatus;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.FieldUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackOptionAdapter extends RecyclerView.Adapter {

    private List<OptionsModel> options;
    /**
     * Adapter position of the marked option. -1 means none is marked, so any tap counts as a new
     * choice.
     */
    private int selectedPosition = -1;
    /**
     * The row view that has the green background, kept so it can be turned grey when another row
     * is tapped or the submission fails.
     */
    private View selectedView;
    /**
     * One request object reused for every choice; each tap overwrites its option id before it is
     * sent.
     */
    private PostFeedback feedback;
    private Context context;
    private SessionManager session;

    public FeedbackOptionAdapter(List<OptionsModel> options, PostFeedback feedback, Context context) {
        this.options = options;
        this.feedback = feedback;
        this.context = context;
        session = SessionManager.getInstance(context);
    }

    private void submitFeedback() {

        // The call runs asynchronously, so tapping another row before a reply arrives starts
        // another submission.
        Call<ResponseStatus> call = session.getApiService().updateFeedbackResponse(feedback);
        call.enqueue(new Callback<ResponseStatus>() {
            @Override
            public void onResponse(Call<ResponseStatus> call, Response<ResponseStatus> response) {
                // body() is null for unsuccessful HTTP codes, which takes the error path.
                showResult(response.body(), response.body() == null);
            }

            @Override
            public void onFailure(Call<ResponseStatus> call, Throwable t) {
                // A transport failure takes the error path that clears the selection.
                showResult(null, true);
            }
        });
    }

    /**
     * error is false only when a body arrived, so status is non-null there. In that case nothing
     * is shown unless FieldUtils.isPresent accepts the status.
     */
    private void showResult(ResponseStatus status, boolean error) {

        if (error) {
            // Undo the selection so the option can be chosen again
            selectedPosition = -1;
            selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGrey));
            Toast.makeText(context, context.getString(R.string.str_unable_to_update), Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (FieldUtils.isPresent(status)) {
                if (status.getStringResult().equals("Success")) {
                    Toast.makeText(context, context.getString(R.string.str_feedback_updated), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(context, context.getString(R.string.str_unable_to_update), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    public FeedbackOptionHolder createHolder(ViewGroup parent, int viewType) {
        return new FeedbackOptionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.model_feedback_option, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FeedbackOptionHolder) holder, position);
    }

    public void bindHolder(FeedbackOptionHolder holder, int position) {

        OptionsModel item = options.get(position);
        holder.optionView.setText(item.getOption());
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    class FeedbackOptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView optionView;

        FeedbackOptionHolder(View itemView) {
            super(itemView);
            optionView = itemView.findViewById(R.id.option);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the marked row is ignored, so the same option is not resent. Example: taps
            // on rows 2, 2, 3 send two requests, for rows 2 and 3.
            if (selectedPosition != getAdapterPosition()) {
                selectedPosition = getAdapterPosition();

                // Null only before the first tap, when there is no earlier row to unmark.
                if (selectedView != null) {
                    selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.backgroundGrey));
                }
                selectedView = itemView;
                itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.materialGreen500));

                // Choosing an option sends the feedback right away
                feedback.setFeedbackQuestionOption(options.get(selectedPosition).get_id());
                submitFeedback();
            }
        }
    }
}
