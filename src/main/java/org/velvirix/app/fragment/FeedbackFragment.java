/*
 * Shows the questions of the first active feedback the server returns. Two calls are chained:
 * getFeedbacks loads the list, then onFeedbackLoaded picks the first entry whose isActive is true
 * and fetchQuestions loads its questions into the adapter. When nothing is active, a dialog sends
 * the user back. The submit button shows a toast and leaves the screen.
 */
package org.velvirix.app.fragment;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.velvirix.app.R;
import org.velvirix.app.adapter.FeedbackAdapter;
import org.velvirix.app.model.FeedbackModel;
import org.velvirix.app.model.QuestionModel;
import org.velvirix.app.model.ServiceCall;
import org.velvirix.app.util.DialogUtils;
import org.velvirix.app.util.FieldUtils;
import org.velvirix.app.util.ToolbarConfig;

public class FeedbackFragment extends BaseFragment {

    private FeedbackAdapter feedbackAdapter;
    private Button submitButton;

    public static Fragment newInstance() {
        return new FeedbackFragment();
    }

    /**
     * Loads questions for current active feedback
     */
    private void fetchQuestions(String feedbackId) {
        getProgressDialog().show();
        getAppController().getApiService().getFeedbackQuestions(feedbackId)
                .enqueue(new Callback<ServiceCall<ArrayList<QuestionModel>>>() {
                    @Override
                    public void onResponse(Call<ServiceCall<ArrayList<QuestionModel>>> call, Response<ServiceCall<ArrayList<QuestionModel>>> response) {
                        // A missing body becomes the failure toast; a body with an empty or absent
                        // result leaves the list blank with no message.
                        if (FieldUtils.isPresent(response.body())) {
                            onQuestionsLoaded(response.body().getResult(), false);
                        } else {
                            onQuestionsLoaded(null, true);
                        }
                    }

                    @Override
                    public void onFailure(Call<ServiceCall<ArrayList<QuestionModel>>> call, Throwable t) {
                        onQuestionsLoaded(null, true);
                    }
                });
    }

    /**
     * Callback to handle questions fetch result
     * If success, populate questions in list
     */
    private void onQuestionsLoaded(ArrayList<QuestionModel> questions, boolean failed) {
        getProgressDialog().dismiss();

        if (failed) {
            showToast(R.string.toast_something_wrong);
        } else if (FieldUtils.isPresent(questions)) {
            // Reached only with a non-empty list; the adapter's earlier contents stay otherwise.
            feedbackAdapter.updateQuestions(questions);
        }
    }

    /**
     * Callback to handle feedback list fetch
     * If availalbe, fetch active feedback questions
     * else display dialog to user
     */
    private void onFeedbackLoaded(List<FeedbackModel> feedbacks, boolean failed) {
        getProgressDialog().dismiss();

        if (failed) {
            showToast(R.string.toast_something_wrong);
        } else {
            if (FieldUtils.isPresent(feedbacks)) {
                // The return inside the loop means only the first active entry is used; for
                // [inactive A, active B, active C] the questions of B load and C is ignored.
                for (FeedbackModel model : feedbacks) {
                    if (model.isActive()) {
                        getProgressDialog().show();
                        fetchQuestions(model.get_id());
                        // The adapter is given the same id the questions were requested for.
                        feedbackAdapter.setFeedbackId(model.get_id());
                        return;
                    }
                }
            }
            // Reached both when the list is empty or absent and when no entry is active; its
            // button leaves the screen.
            DialogUtils.showConfirmMessage(getActivity(), getString(R.string.str_error),
                    getString(R.string.dialog_no_content_available), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().onBackPressed();
                        }
                    }).show();
        }
    }

    private void setupSubmit() {
        submitButton.setOnClickListener(view -> {
            showToast(R.string.toast_feedback_submitted);
            getActivity().onBackPressed();
        });
    }

    private void loadFeedback() {
        fetchFeedbackList();
    }

    private void fetchFeedbackList() {
        getProgressDialog().show();
        getAppController().getApiService().getFeedbacks().enqueue(new Callback<ServiceCall<List<FeedbackModel>>>() {
            @Override
            public void onResponse(Call<ServiceCall<List<FeedbackModel>>> call,
                                   Response<ServiceCall<List<FeedbackModel>>> response) {
                if (FieldUtils.isPresent(response.body())) {
                    onFeedbackLoaded(response.body().getResult(), false);
                } else {
                    onFeedbackLoaded(null, true);
                }
            }

            @Override
            public void onFailure(Call<ServiceCall<List<FeedbackModel>>> call, Throwable t) {
                onFeedbackLoaded(null, true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created empty in onCreate so the same adapter can be attached in onViewCreated before
        // questions arrive.
        feedbackAdapter = new FeedbackAdapter(getActivity(), new ArrayList<>());
    }

    @Override
    public int onCreateLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public ToolbarConfig<Integer, String> onCreateToolbar() {
        // Index 6 of menu_home is also the grid entry that HomeFragment maps to FeedbackFragment,
        // so title and menu label match.
        return new ToolbarConfig<>(R.id.toolbar, getResources().getStringArray(R.array.menu_home)[6]);
    }

    @Override
    public void onToolbarNavigationClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        submitButton = view.findViewById(R.id.submit);

        RecyclerView feedbackList = view.findViewById(R.id.feedbackList);
        feedbackList.setLayoutManager(new LinearLayoutManager(getActivity()));
        feedbackList.setAdapter(feedbackAdapter);

        loadFeedback();
        setupSubmit();
    }
}
