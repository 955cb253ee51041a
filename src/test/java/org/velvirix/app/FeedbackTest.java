/*
 * Robolectric tests of the feedback screen, which is opened from home menu position 6 after an
 * admin login and runs against the stub ApiServer in the shared server field. openFeedback logs
 * in, opens the screen and waits until the question list has rows. layout then gives a
 * RecyclerView a size and idles the main looper, so view holders exist for
 * findViewHolderForAdapterPosition. The tests tap option rows, check the highlight colour at once,
 * and read what the server stored through feedbackResponses. The third test replaces server with
 * one started from an edited seed, so it restarts the stub before it logs in.
 */
package org.velvirix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.FeedbackFragment;
import org.velvirix.app.fragment.HomeFragment;
import org.velvirix.app.session.SessionManager;
import org.velvirix.stubs.ApiServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTestBase {

    @Test
    public void tappedOptionIsPostedAndSubmitGoesBack() {
        MainActivity activity = openFeedback();
        RecyclerView questions = layout(activity.findViewById(R.id.feedbackList));
        assertEquals(2, questions.getAdapter().getItemCount());
        // Position 1 is the second question. Its options are a nested RecyclerView, which gets its
        // own layout call before its rows can be read.
        View second = questions.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("How was the arrangement on the abishekam day?", text(second, R.id.title));
        RecyclerView options = layout(second.findViewById(R.id.recyclerView));
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals("Fair", text(options.findViewHolderForAdapterPosition(1).itemView, R.id.option));

        View fair = options.findViewHolderForAdapterPosition(1).itemView;
        fair.performClick();
        // The colour is checked straight after the click and before any wait on the server, so the
        // highlight must not depend on the post's reply.
        assertEquals(activity.getColor(R.color.materialGreen500), ((ColorDrawable) fair.getBackground()).getColor());
        waitFor(() -> activity.getString(R.string.str_feedback_updated).equals(ShadowToast.getTextOfLatestToast()));
        // The first stored response must carry the feedback, question, chosen option and user ids
        // exactly as seeded.
        JsonObject response = server.feedbackResponses().get(0);
        assertEquals("F1", response.get("Feedback").getAsString());
        assertEquals("Q2", response.get("FeedbackQuestion").getAsString());
        assertEquals("O5", response.get("FeedbackQuestionOption").getAsString());
        assertEquals("U1", response.get("User").getAsString());

        click(activity, R.id.submit);
        assertEquals(activity.getString(R.string.toast_feedback_submitted), ShadowToast.getTextOfLatestToast());
        // Advancing 400 ms lets the screen change that follows submit finish before the current
        // fragment is read.
        advance(400);
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    /**
     * One question is tapped in turn with easy, difficult, then easy again under refused and
     * unreachable posts, checking the highlight each time.
     */
    @Test
    public void anotherOptionMovesTheHighlightAndAFailedPostUndoesIt() {
        MainActivity activity = openFeedback();
        RecyclerView questions = layout(activity.findViewById(R.id.feedbackList));
        RecyclerView options = layout(questions.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerView));
        View easy = options.findViewHolderForAdapterPosition(0).itemView;
        View difficult = options.findViewHolderForAdapterPosition(2).itemView;
        easy.performClick();
        waitFor(() -> server.feedbackResponses().size() == 1);
        difficult.performClick();
        // Choosing difficult turns easy back to grey at once, so only one option per question is
        // highlighted.
        assertEquals(activity.getColor(R.color.backgroundGrey), ((ColorDrawable) easy.getBackground()).getColor());
        // The server still holds a single response, now with O3. A second choice for the same
        // question replaces the stored answer instead of adding one.
        waitFor(() -> "O3".equals(option(server.feedbackResponses())));
        assertEquals(1, server.feedbackResponses().size());

        // Refused by the server (the session's credentials no longer match): undone as well.
        SessionManager.getInstance(activity).getUser().setPassword("changed elsewhere");
        // The post carries credentials that no longer match, so the server refuses it.
        easy.performClick();
        waitFor(() -> activity.getString(R.string.str_unable_to_update).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal easy is grey again: the highlight set by the click is rolled back.
        assertEquals(activity.getColor(R.color.backgroundGrey), ((ColorDrawable) easy.getBackground()).getColor());
        // Clearing the toast record keeps the next waitFor from passing on the toast left by the
        // refused post.
        ShadowToast.reset();

        // With the server stopped the post cannot connect, and the failure must undo the highlight
        // in the same way.
        server.stop();
        easy.performClick();
        waitFor(() -> activity.getString(R.string.str_unable_to_update).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getColor(R.color.backgroundGrey), ((ColorDrawable) easy.getBackground()).getColor());
    }

    @Test
    public void noActiveFeedbackSaysSoAndGoesBack() throws Exception {
        // Reads the seed from stubs/seed.json relative to the working directory and marks the
        // first listed feedback inactive before writing it to a temp file.
        JsonObject seed = com.google.gson.JsonParser.parseString(
                new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8")).getAsJsonObject();
        // Listed, but not active.
        seed.getAsJsonArray("Feedbacks").get(0).getAsJsonObject().addProperty("IsActive", false);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes("UTF-8"));
        // The property is set only around the restart, and the temp file is deleted in finally.
        // Later tests therefore see neither the property nor the file, even if the restart throws.
        System.setProperty("stub.seed", file.toString());
        try {
            server.stop();
            // server is reassigned, so later calls in this test reach the restarted stub.
            // api.base.url points the app at its address.
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        } finally {
            System.clearProperty("stub.seed");
            Files.delete(file);
        }
        MainActivity activity = loginAdmin();
        tapRow(activity, R.id.menuRecyclerView, 6);
        // Without an active feedback, an AlertDialog with dialog_no_content_available is shown
        // instead of the list, and its positive button leads back home.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_no_content_available),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(400);
        assertTrue(screen(activity) instanceof HomeFragment);
    }

    /**
     * Shared entry for the first two tests. It fails if the tap does not open FeedbackFragment,
     * and returns only after the question adapter reports at least one row.
     */
    private MainActivity openFeedback() {
        MainActivity activity = loginAdmin();
        tapRow(activity, R.id.menuRecyclerView, 6);
        assertTrue(screen(activity) instanceof FeedbackFragment);
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.feedbackList)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /**
     * Measures with zero specs, then lays out at 1080 by 10000 px, so every row is bound. Idling
     * the main looper runs work the layout posted.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        shadowOf(getMainLooper()).idle();
        return list;
    }

    /**
     * Returns null while nothing is stored, so waitFor can poll it before the first post arrives.
     */
    private static String option(List<JsonObject> responses) {
        return responses.isEmpty() ? null : responses.get(0).get("FeedbackQuestionOption").getAsString();
    }

    private static android.app.Fragment screen(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
