/*
 * Robolectric tests of booking history: drilling down from dates to mandrams to bookings, the
 * filter dialog, and the calendar's shortcut into a date's history. bookAndLogin makes four
 * bookings through CancelBookingTest.book against the stub's date slots. It stores the two booked
 * dates, formatted, in day1 and day2 for the expected strings. row lays out a list so a holder
 * exists, and counts joins a history row's fields with CancelBookingTest.texts into a
 * pipe-separated string. open and back move through the fragment back stack and advance 400 ms
 * past the transition. showFilter and openFilter bring up the filter dialog by its tag.
 */
package org.velvirix.app;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.BookingHistoryFragment;
import org.velvirix.app.fragment.BookingListFragment;
import org.velvirix.app.fragment.MandramHistoryFragment;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.DateTimeUtils;

import static org.velvirix.app.CancelBookingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTestBase {

    /**
     * Formatted dates of date slots 1 and 2. They are null until bookAndLogin runs, so every test
     * that compares against them calls it first.
     */
    private String day1, day2;

    /**
     * day indexes server.dateSlots() and is passed with the mandram id, count and payment mode to
     * the shared booking helper.
     */
    private String book(MainActivity activity, int day, String mandram, int count, boolean online) {
        return CancelBookingTest.book(activity, server.dateSlots().get(day), mandram, count, online);
    }

    /** Tomorrow: CHN001 6 cash, CHN002 3 online, CHN002 4 waiting (over the quota of 10); the day after: CHN003 2. */
    private MainActivity bookAndLogin() {
        MainActivity activity = loginAdmin();
        book(activity, 1, "M1", 6, false);
        book(activity, 1, "M2", 3, true);
        book(activity, 1, "M2", 4, false);
        book(activity, 2, "M3", 2, false);
        // The slot Date is epoch seconds and is formatted with the app's own DateTimeUtils. The
        // expected strings therefore match what the rows display.
        day1 = DateTimeUtils.formatEpochSeconds(server.dateSlots().get(1).get("Date").getAsLong());
        day2 = DateTimeUtils.formatEpochSeconds(server.dateSlots().get(2).get("Date").getAsLong());
        return activity;
    }

    /**
     * Bookings are stored in the order bookAndLogin made them, so index 1 is the 3-irumudi online
     * CHN002 booking and index 2 is the 4-irumudi waiting one.
     */
    private String receipt(int booking) {
        return server.bookings().get(booking).get("ReceiptNumber").getAsString();
    }

    private static Fragment current(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    /**
     * Without a layout pass, findViewHolderForAdapterPosition returns null. The 10000 px height
     * binds every row of these short lists.
     */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * Field order is date, waiting, booked, paid, arrival. For example, tomorrow reads
     * day1|4|9|0|0: 6 cash plus 3 online booked, and the 4 over the quota waiting.
     */
    private static String counts(MainActivity activity, int position) {
        return texts(row(current(activity).getView(), R.id.historyList, position),
                R.id.date, R.id.waiting, R.id.booked, R.id.paid, R.id.arrival);
    }

    /** Taps a row of the current screen's list and runs past the screen change. */
    private static void open(MainActivity activity, int position) {
        row(current(activity).getView(), R.id.historyList, position).performClick();
        activity.getFragmentManager().executePendingTransactions();
        advance(400);
    }

    /** What Activity.onBackPressed does with a back stack (Robolectric's shadow only finishes). */
    private static void back(MainActivity activity) {
        // The assert fails on an empty back stack, where popBackStackImmediate returns false,
        // instead of leaving the screen unchanged.
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        advance(400);
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) current(activity).getView().findViewById(R.id.toolbar)).getTitle().toString();
    }

    private MainActivity openHistory() {
        MainActivity activity = bookAndLogin();
        tapRow(activity, R.id.menuRecyclerView, 4);
        assertTrue(current(activity) instanceof BookingHistoryFragment);
        // The date list is ready once it reports 11 rows. The extra 400 ms lets the entry
        // transition finish before rows are tapped.
        waitFor(() -> count(current(activity).getView(), R.id.historyList) == 11);
        advance(400);
        return activity;
    }

    @Test
    public void historyListsDatesThenMandramsThenBookings() {
        MainActivity activity = openHistory();
        // Row 1 is tomorrow and row 2 the day after, which has only CHN003's 2 booked. Nothing is
        // paid or arrived yet.
        assertEquals(day1 + "|4|9|0|0", counts(activity, 1));
        assertEquals(day2 + "|0|2|0|0", counts(activity, 2));

        // Tomorrow's mandram list splits its totals: CHN001 has its 6 booked, and CHN002 has 3
        // booked plus 4 waiting.
        open(activity, 1);
        assertTrue(current(activity) instanceof MandramHistoryFragment);
        assertEquals(day1, title(activity));
        assertEquals(2, count(current(activity).getView(), R.id.historyList));
        assertEquals("CHN001/Adhiparasakthi Mandram Mylapore|0|6|0|0", counts(activity, 0));
        assertEquals("CHN002/Sakthi Mandram Adyar|4|3|0|0", counts(activity, 1));

        // Opening CHN002 lists its two bookings, titled with code and name joined by a space
        // rather than a slash.
        open(activity, 1);
        assertTrue(current(activity) instanceof BookingListFragment);
        assertEquals("CHN002 Sakthi Mandram Adyar", title(activity));
        View root = current(activity).getView();
        assertEquals(2, count(root, R.id.historyList));
        int[] ids = {R.id.receiptNumber, R.id.mandramId, R.id.abishekamDate, R.id.numberOfIrumudi, R.id.bookingStatus,
                R.id.waiting, R.id.bookedBy, R.id.paymentMode, R.id.paymentStatus};
        // The booking within the quota reads Booking success with 0 waiting. The one over it reads
        // Waiting with all 4 irumudi waiting, and both are still UNPAID.
        assertEquals(receipt(1) + "|CHN002|" + day1 + "|3|Booking success|0|ARUN|Online|UNPAID",
                texts(row(root, R.id.historyList, 0), ids));
        assertEquals(receipt(2) + "|CHN002|" + day1 + "|4|Waiting|4|ARUN|Cash|UNPAID",
                texts(row(root, R.id.historyList, 1), ids));
    }

    /**
     * Ticks a date in the dialog's dateList by clicking the row's checkbox, not the row itself.
     */
    private static void tick(View dialog, int position) {
        row(dialog, R.id.dateList, position).findViewById(R.id.checkbox).performClick();
    }

    /** Opens the filter dialog and gives its view, its mandram request still on its way. */
    private static View showFilter(MainActivity activity) {
        Toolbar toolbar = current(activity).getView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.menufilter, 0));
        activity.getFragmentManager().executePendingTransactions();
        // Pending transactions are executed first so findFragmentByTag finds the dialog just
        // shown.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("BookingHistoryFilterDialog")).getView();
    }

    private static View openFilter(MainActivity activity) {
        View root = showFilter(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        root.findViewById(R.id.dateView).performClick();
        // Clicking dateView comes first. The wait ends only when the mandram spinner has an
        // adapter, that is, once its request has answered.
        waitFor(() -> ((Spinner) root.findViewById(R.id.mandramSpinner)).getAdapter() != null);
        return root;
    }

    @Test
    public void filterNarrowsHistoryResetClearsDatesCancelKeeps() {
        MainActivity activity = openHistory();
        View dialog = openFilter(activity);
        TextView dates = dialog.findViewById(R.id.dateView);
        assertEquals(activity.getString(R.string.str_all_dates), dates.getText().toString());
        // Positions 2 then 1 are ticked, yet the text reads day1 before day2. The text follows
        // list order, each date followed by a comma and space, not tick order.
        tick(dialog, 2);
        tick(dialog, 1);
        assertEquals(day1 + ", " + day2 + ", ", dates.getText().toString());
        // Reset clears every tick, restores the all-dates text and hides its own button.
        dialog.findViewById(R.id.reset).performClick();
        assertEquals(activity.getString(R.string.str_all_dates), dates.getText().toString());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.reset).getVisibility());
        tick(dialog, 1);
        assertEquals(day1 + ", ", dates.getText().toString());

        ((Spinner) dialog.findViewById(R.id.mandramSpinner)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.statusSpinner)).setSelection(1);
        // With day1, mandram position 2 and status position 1, one date row remains, counting only
        // 4 waiting. Its single mandram row is CHN002, so the filter matches just the waiting
        // CHN002 booking.
        dialog.findViewById(R.id.applyFilter).performClick();
        waitFor(() -> count(current(activity).getView(), R.id.historyList) == 1);
        assertEquals(day1 + "|4|0|0|0", counts(activity, 0));
        open(activity, 0);
        assertEquals(1, count(current(activity).getView(), R.id.historyList));
        assertEquals("CHN002/Sakthi Mandram Adyar|4|0|0|0", counts(activity, 0));
        // Returns to the filtered date list, which the cancel step then expects to stay filtered.
        back(activity);

        // Cancel closes the dialog, nothing changes.
        dialog = openFilter(activity);
        // These changes are made only to prove that Cancel discards them.
        tick(dialog, 2);
        ((Spinner) dialog.findViewById(R.id.statusSpinner)).setSelection(0);
        dialog.findViewById(R.id.cancelBtn).performClick();
        advance(100);
        assertNull(activity.getFragmentManager().findFragmentByTag("BookingHistoryFilterDialog"));
        // After Cancel the list still shows the one-row result of the earlier filter.
        assertEquals(1, count(current(activity).getView(), R.id.historyList));
        assertEquals(day1 + "|4|0|0|0", counts(activity, 0));
    }

    @Test
    public void failedFilterLeavesFullListToOpenAndClosedFilterDropsItsFailure() {
        MainActivity activity = openHistory();
        // With the server stopped, every request fails, including the dialog's mandram request.
        server.stop();
        // Closed before its mandram request fails.
        showFilter(activity).findViewById(R.id.cancelBtn).performClick();
        // Once the closed dialog is removed, drain runs the pending failure. That failure must
        // then have no effect on the history screen.
        activity.getFragmentManager().executePendingTransactions();
        drain();

        // Apply with the server down shows toast_something_wrong and keeps all 11 rows.
        showFilter(activity).findViewById(R.id.applyFilter).performClick();
        waitFor(() -> activity.getString(R.string.toast_something_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, count(current(activity).getView(), R.id.historyList));
        // Opening tomorrow still shows its mandram counts with the server down. The drill-down
        // works from history data already loaded.
        open(activity, 1);
        assertTrue(current(activity) instanceof MandramHistoryFragment);
        assertEquals("CHN001/Adhiparasakthi Mandram Mylapore|0|6|0|0", counts(activity, 0));
    }

    @Test
    public void calendarHistoryButtonOpensHistoryOfThatDate() {
        MainActivity activity = bookAndLogin();
        tapRow(activity, R.id.menuRecyclerView, 0);
        // The calendar, menu position 0, is ready once the session holds all 11 history rows.
        waitFor(() -> SessionManager.getInstance(activity).getCompleteHistory().size() == 11);
        advance(400);

        // A date without bookings offers no History.
        row(current(activity).getView(), R.id.historyList, 0).performClick();
        // Row 0 has no bookings, so its dialog hides the negative History button.
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, empty.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        empty.dismiss();

        // Row 1 is tomorrow. Its History button opens that date's mandram list directly, titled
        // with day1.
        row(current(activity).getView(), R.id.historyList, 1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.str_history), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        activity.getFragmentManager().executePendingTransactions();
        advance(400);
        assertTrue(current(activity) instanceof MandramHistoryFragment);
        assertEquals(day1, title(activity));
        assertEquals("CHN001/Adhiparasakthi Mandram Mylapore|0|6|0|0", counts(activity, 0));

        // Going back lands on the date list with tomorrow's totals, so History put the date list
        // beneath the mandram screen on the back stack.
        back(activity);
        assertTrue(current(activity) instanceof BookingHistoryFragment);
        assertEquals(day1 + "|4|9|0|0", counts(activity, 1));
    }
}
