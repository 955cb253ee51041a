/*
 * End-to-end tests of the calendar and booking screens against ApiServer. Each logs in as admin,
 * opens a home menu entry, and checks what the date grid, the date dialog, the booking form and
 * the receipt show, along with the bookings the server records. Helpers look views up in the
 * fragment currently in R.id.activity_main, fill the form field by field and press AlertDialog
 * buttons. Expected dates are derived from the server's own date slots, so the tests hold on any
 * day.
 */
package org.velvirix.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.BookingFragment;
import org.velvirix.app.fragment.CalendarFragment;
import org.velvirix.app.fragment.MandramHistoryFragment;
import org.velvirix.app.fragment.ReceiptFragment;
import org.velvirix.app.session.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CalendarBookingTest extends AppTestBase {

    /**
     * Pending transactions are committed first, so a screen just requested is the one found.
     */
    static Fragment current(Activity a) {
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentById(R.id.activity_main);
    }

    /** A view of the shown fragment (a screen left behind may still hold views of the same id). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(Activity a, int id) {
        return (T) current(a).getView().findViewById(id);
    }

    static String shown(Activity a, int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /**
     * Formats a slot's epoch seconds in the default zone; for example, the pattern "EEE" gives the
     * weekday text the grid cell shows.
     */
    String dateLabel(int slot, String pattern) {
        long seconds = server.dateSlots().get(slot).get("Date").getAsLong();
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
    }

    /** Waits for the booking form's lists, then picks the date at datePosition (1 = today) if not picked. */
    static void waitForForm(MainActivity a, int datePosition) {
        // Both lists load from the server, so the form is ready only once both adapters exist.
        Spinner time = find(a, R.id.timeSpinner);
        AutoCompleteTextView mandram = find(a, R.id.mandramId);
        waitFor(() -> time.getAdapter() != null && mandram.getAdapter() != null);
        Spinner date = find(a, R.id.dateSpinner);
        // Picking another date reloads the time slots, so the wait is for a new adapter; if the
        // date is already picked nothing reloads, and waiting would time out.
        if (date.getSelectedItemPosition() != datePosition) {
            SpinnerAdapter before = time.getAdapter();
            date.setSelection(datePosition);
            waitFor(() -> time.getAdapter() != before);
        }
    }

    /** Fills the form: first time slot, mandram CHN002 picked from the code completion list, and the given values. */
    static void fill(MainActivity a, String count, String mobile, int idType, boolean online) {
        ((Spinner) find(a, R.id.timeSpinner)).setSelection(1);
        AutoCompleteTextView code = find(a, R.id.mandramId);
        code.setText("CHN002");
        // Lets the completion filter run before the drop-down is shown.
        advance(100);
        code.showDropDown();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        // The popup's list has no size off screen, so it is laid out by hand before its first item
        // is clicked.
        popup.getListView().measure(0, 0);
        popup.getListView().layout(0, 0, 1080, 1000);
        popup.performItemClick(0);
        // texts and ids are paired by index, so both arrays must keep the same order and length.
        String[] texts = {count, "Murugan K", mobile, "AB1234", "4 Lake Road, Adyar"};
        int[] ids = {R.id.numberOfIrumudi, R.id.groupLeader, R.id.groupLeaderMobile, R.id.idNumber, R.id.addressField};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) find(a, ids[i])).setText(texts[i]);
        }
        ((Spinner) find(a, R.id.idType)).setSelection(idType);
        ((RadioButton) find(a, online ? R.id.rbOnline : R.id.rbCash)).setChecked(true);
        // Runs posted work from the field changes before the caller submits.
        advance(100);
    }

    static void submit(MainActivity a) {
        // Does not wait; callers wait for the receipt, a dialog or a toast themselves.
        find(a, R.id.submitBtn).performClick();
    }

    static AlertDialog latestDialog() {
        // If the latest dialog is not an AlertDialog, the cast throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    static Button button(int which) {
        return latestDialog().getButton(which);
    }

    static void press(int which) {
        button(which).performClick();
        // Lets the dialog's click handling run, including any fragment change it starts.
        advance(100);
    }

    /** Back as on a device, where Activity.onBackPressed pops the fragment back stack (Robolectric's only finishes). */
    static void back(MainActivity a) {
        // Pops synchronously, then runs the delayed posts of the screen it returns to.
        a.getFragmentManager().popBackStackImmediate();
        advance(1000);
    }

    /**
     * Lays the grid out as tapRow does, but returns the cell instead of clicking it.
     */
    static View cell(MainActivity a, int position) {
        RecyclerView grid = a.findViewById(R.id.historyList);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 10000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static int colour(View view) {
        // A cell whose background is not a ColorDrawable makes this cast throw.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void waitForReceipt(MainActivity a) {
        waitFor(() -> current(a) instanceof ReceiptFragment && shown(a, R.id.receiptNumber).length() > 0);
    }

    @Test
    public void calendarShowsDateGridAndOpensBookingOnTappedDate() {
        MainActivity a = loginAdmin();
        tapRow(a, R.id.menuRecyclerView, 0);
        RecyclerView grid = a.findViewById(R.id.historyList);
        // Eleven cells and eleven history entries: the grid waits for both the slots and the
        // per-date history.
        waitFor(() -> grid.getAdapter().getItemCount() == 11 && SessionManager.getInstance(a).getCompleteHistory().size() == 11);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Cell 1 is tomorrow, an open date with no bookings, drawn in green.
        View tomorrow = cell(a, 1);
        assertEquals(dateLabel(1, "dd-MM-yyyy"), ((TextView) tomorrow.findViewById(R.id.title)).getText().toString());
        assertEquals(dateLabel(1, "EEE"), ((TextView) tomorrow.findViewById(R.id.day)).getText().toString());
        assertEquals(ContextCompat.getColor(a, R.color.materialGreen600), colour(tomorrow));

        // Tapping a date opens a dialog with that date's counts.
        tapRow(a, R.id.historyList, 1);
        for (int id : new int[]{R.id.waiting, R.id.booked, R.id.paid, R.id.arrival}) {
            assertEquals("0", dialogText(id));
        }
        assertEquals(View.GONE, latestDialog().findViewById(R.id.message).getVisibility());
        // No booking yet, so no History button.
        assertEquals(View.GONE, button(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(a.getString(R.string.str_book), button(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Book closes the dialog and opens the booking form with that date already picked.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(current(a) instanceof BookingFragment);
        Spinner time = find(a, R.id.timeSpinner);
        waitFor(() -> time.getAdapter() != null);
        assertEquals(dateLabel(1, "dd-MM-yyyy"), ((Spinner) find(a, R.id.dateSpinner)).getSelectedItem());
        // Seven entries are one leading entry plus six time slots, which is why fill picks
        // position 1 as the first slot.
        assertEquals(7, time.getCount());
    }

    @Test
    public void cashBookingOpensReceiptFromServer() {
        MainActivity a = loginAdmin();
        tapRow(a, R.id.menuRecyclerView, 1);
        // Position 2 is tomorrow: the date spinner lists a leading entry, then today, then the
        // later dates, giving 12 entries for 11 slots.
        waitForForm(a, 2);
        Spinner date = find(a, R.id.dateSpinner);
        assertEquals(12, date.getCount());
        assertEquals(dateLabel(0, "dd-MM-yyyy"), date.getItemAtPosition(1));
        Spinner time = find(a, R.id.timeSpinner);
        assertEquals(7, time.getCount());
        assertEquals("6 AM - 8 AM", time.getItemAtPosition(1));

        // An earlier look-up leaves every mandram to the next one.
        AutoCompleteTextView code = find(a, R.id.mandramId);
        code.setText("CHN003");
        waitFor(() -> code.getAdapter().getCount() == 1);
        fill(a, "3", "9840011111", 1, false);
        assertEquals("Sakthi Mandram Adyar", shown(a, R.id.mandramName));
        assertEquals("9840000002", shown(a, R.id.mandramInMobile));
        submit(a);
        waitForReceipt(a);
        // The receipt number comes from the server's record, and its first five characters are
        // tomorrow's ddMMM in upper case, for example "05JAN".
        String receipt = server.bookings().get(0).get("ReceiptNumber").getAsString();
        assertEquals(dateLabel(1, "ddMMM").toUpperCase(), receipt.substring(0, 5));
        assertEquals(receipt, shown(a, R.id.receiptNumber));
        assertEquals(dateLabel(1, "dd-MM-yyyy"), shown(a, R.id.abishekamDate));
        assertEquals("6 AM - 8 AM", shown(a, R.id.abishekamTime));
        assertEquals("3", shown(a, R.id.numberOfIrumudi));
        assertEquals("CHN002", shown(a, R.id.mandramId));
        assertEquals("Sakthi Mandram Adyar", shown(a, R.id.mandramName));
        // The group leader's name is shown in upper case although it was typed in mixed case.
        assertEquals("MURUGAN K", shown(a, R.id.groupLeader));
        assertEquals("Aadhaar", shown(a, R.id.IdType));
        assertEquals("AB1234", shown(a, R.id.IdNumber));
    }

    @Test
    public void bookingOffersLaterDatesWhenTodayIsClosedAndNoStaleTimes() {
        // The server closes slots before login, so the app loads the shorter lists from its first
        // fetch.
        server.closeDateSlots(1);
        server.closeTimeSlots(1);
        MainActivity a = loginAdmin();
        tapRow(a, R.id.menuRecyclerView, 1);
        waitForForm(a, 1);
        Spinner date = find(a, R.id.dateSpinner);
        // One date fewer, 11 entries, with slot 0 still first after the leading entry.
        assertEquals(11, date.getCount());
        assertEquals(dateLabel(0, "dd-MM-yyyy"), date.getItemAtPosition(1));
        // Not today, so every time slot shows whatever the hour.
        assertEquals(7, ((Spinner) find(a, R.id.timeSpinner)).getCount());

        // A date with no time slots open leaves none of the previous date's to book.
        waitForForm(a, 2);
        // Only the leading entry is left.
        assertEquals(1, ((Spinner) find(a, R.id.timeSpinner)).getCount());
    }

    @Test
    public void bookingFlagsMobileNumberBeforeIdType() {
        MainActivity a = loginAdmin();
        tapRow(a, R.id.menuRecyclerView, 1);
        waitForForm(a, 2);
        // Fills an eight-digit mobile number and id type position 0, which is not a chosen type.
        fill(a, "2", "98400111", 0, false);
        submit(a);
        EditText mobile = find(a, R.id.groupLeaderMobile);
        // The mobile error shows on the field and no toast is raised, so validation stops at the
        // first failing field.
        assertEquals(a.getString(R.string.str_mobile_number_not_valid), mobile.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        mobile.setText("9840011111");
        submit(a);
        // With the number fixed, the id type is checked next and reported by toast.
        assertEquals(a.getString(R.string.toast_select_id_type), ShadowToast.getTextOfLatestToast());
        // Half a second of looper time with no booking recorded shows that nothing was sent.
        advance(500);
        assertTrue(server.bookings().isEmpty());

        // Reset blanks the form's text fields.
        find(a, R.id.resetBtn).performClick();
        assertEquals("", shown(a, R.id.groupLeader));
        assertEquals("", shown(a, R.id.groupLeaderMobile));
    }

    @Test
    public void bookingPastQuotaJoinsWaitingListAndCalendarShowsNewCounts() {
        MainActivity a = loginAdmin();
        tapRow(a, R.id.menuRecyclerView, 0);
        SessionManager session = SessionManager.getInstance(a);
        // Waits for both session lists so that the tapped cell has its history.
        waitFor(() -> session.getDateSlots().size() == 11 && session.getCompleteHistory().size() == 11);
        // Opens the booking form for tomorrow from the calendar dialog.
        tapRow(a, R.id.historyList, 1);
        press(DialogInterface.BUTTON_POSITIVE);
        waitForForm(a, 2);
        // Books 8 first, so the next booking of 3 goes past the date's quota and is offered the
        // waiting list.
        fill(a, "8", "9840011111", 1, false);
        submit(a);
        waitForReceipt(a);

        back(a);
        waitForForm(a, 2);
        fill(a, "3", "9840022222", 2, false);
        submit(a);
        // The app asks before joining the waiting list, and nothing is sent until the answer is
        // given.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(a.getString(R.string.dialog_waiting_list_booking), dialogText(android.R.id.message));
        assertEquals(1, server.bookings().size());
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.bookings().size() == 2);
        assertEquals("Waiting", server.bookings().get(1).get("BookingStatus").getAsString());
        waitForReceipt(a);
        assertEquals("Waiting", shown(a, R.id.bookingStatus));

        // Two backs lead from the receipt to the form, then from the form to the calendar.
        back(a);
        back(a);
        String tomorrow = server.dateSlots().get(1).get("Date").getAsString();
        // Waits until the calendar has refetched and records the three waiting members.
        waitFor(() -> current(a) instanceof CalendarFragment && session.findHistoryByDate(tomorrow).getWaitingCount() == 3);
        // A date with waiting members turns orange, while an untouched date stays green.
        assertEquals(ContextCompat.getColor(a, R.color.orange), colour(cell(a, 1)));
        assertEquals(ContextCompat.getColor(a, R.color.materialGreen600), colour(cell(a, 2)));
        tapRow(a, R.id.historyList, 1);
        // 8 booked and 3 waiting, with neither booking paid yet.
        assertEquals("8", dialogText(R.id.booked));
        assertEquals("3", dialogText(R.id.waiting));
        assertEquals("0", dialogText(R.id.paid));
        assertEquals(a.getString(R.string.str_history), button(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.VISIBLE, button(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(DialogInterface.BUTTON_NEGATIVE);
        // The history of that date opens on the date's mandram list.
        waitFor(() -> current(a) instanceof MandramHistoryFragment);
    }
}
