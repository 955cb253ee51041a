/*
 * Tests the cancel-booking screen. Bookings are made straight through the app's API object rather
 * than the form, then looked up by date and receipt number and cancelled. book builds a
 * BookingModel for the first time slot of a date slot, and await enqueues the call and idles the
 * looper until the reply body arrives. The checks cover what the receipt shows, the server's
 * booked and cancelled counts after a cancel, and the cases where Cancel is refused or hidden.
 */
package org.velvirix.app;

import android.app.Activity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.fragment.CancelBookingFragment;
import org.velvirix.app.model.BookingModel;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.DateTimeUtils;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CancelBookingTest extends AppTestBase {

    /** Books through the app's API object (as the booking form does) and returns the receipt number. */
    static String book(Activity activity, JsonObject slot, String mandram, int count, boolean online) {
        BookingModel model = new BookingModel();
        String id = slot.get("_id").getAsString();
        model.setDateSlotID(id);
        // Drops the first two characters of the date slot id to form the first time slot's id, for
        // example "DS5" gives "TS5-1".
        model.setAvailabilityTimeSlot("TS" + id.substring(2) + "-1");
        model.setDate(slot.get("Date").getAsInt());
        model.setMandram(mandram);
        model.setMemberCount(String.valueOf(count));
        model.setName("ARUN");
        model.setContactNumber("9840011111");
        model.setContactAddress("1 Beach Road, Chennai");
        model.setIDType("Aadhaar");
        model.setIDNumber("1234");
        model.setOnlinePayment(online);
        model.setCanBookIfWaiting(true);
        // The username in the booking reply is what the cancel screen searches for as the receipt
        // number.
        return await(SessionManager.getInstance(activity).getApiService().createBooking(model)).getResult().getBookingUsername();
    }

    /** Runs a call of the app's API object (off the main thread, as the screens do) and gives its reply. */
    static <T> T await(Call<T> call) {
        // The reference carries the body across threads; a reply with a null body never satisfies
        // waitFor, so the wait ends in its timeout.
        AtomicReference<T> body = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            public void onResponse(Call<T> c, Response<T> r) {
                body.set(r.body());
            }

            // A failed call throws instead of setting body.
            public void onFailure(Call<T> c, Throwable t) {
                throw new AssertionError(t);
            }
        });
        waitFor(() -> body.get() != null);
        return body.get();
    }

    /** Opens the cancel screen (home entry 2) and waits for its date slots. */
    private AppCompatSpinner openCancelScreen(MainActivity activity) {
        // Entry 2 opens the cancel screen, and 12 entries mean its date list has loaded, the same
        // count the booking form shows.
        tapRow(activity, R.id.menuRecyclerView, 2);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.activity_main) instanceof CancelBookingFragment);
        AppCompatSpinner dates = activity.findViewById(R.id.dateSpinner);
        waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() == 12);
        return dates;
    }

    /** Picks the date at spinner position and types the receipt's digits: the search field holds the receipt number. */
    private void search(MainActivity activity, AppCompatSpinner dates, int position, String receipt) {
        dates.setSelection(position);
        advance(100);
        // Clears earlier toasts, so a caller waiting for a toast sees only this search's.
        ShadowToast.reset();
        // Only the part after the five-character date prefix is typed; the screen builds the full
        // number from the picked date, which the assertion checks.
        type(activity, R.id.receiptNumber, receipt.substring(5));
        assertEquals(receipt.toUpperCase(), text(activity, R.id.searchField));
    }

    /** The texts of the views of these ids under root, joined by "|". */
    static String texts(View root, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between entries, so a single id gives just its text.
            s.append(s.length() == 0 ? "" : "|").append(((TextView) root.findViewById(id)).getText());
        }
        return s.toString();
    }

    @Test
    public void cancelShowsReceiptAndCancelsBooking() {
        MainActivity activity = loginAdmin();
        JsonObject tomorrow = server.dateSlots().get(1);
        String receipt = book(activity, tomorrow, "M2", 4, false);
        // The server counts the 4 members as booked as soon as the booking is made.
        assertEquals(4, server.dateSlots().get(1).get("Booked").getAsInt());
        SessionManager session = SessionManager.getInstance(activity);
        String date = tomorrow.get("Date").getAsString();
        // Visiting the calendar loads the session history with the new count before the cancel
        // screen is opened.
        tapRow(activity, R.id.menuRecyclerView, 0);
        waitFor(() -> session.getCompleteHistory().size() == 11 && session.findHistoryByDate(date).getBookedCount() == 4);
        CalendarBookingTest.back(activity);

        AppCompatSpinner dates = openCancelScreen(activity);
        // Position 2 is tomorrow, as in the booking form.
        search(activity, dates, 2, receipt);
        View layout = activity.findViewById(R.id.receiptLayout);
        waitFor(() -> layout.getVisibility() == View.VISIBLE);
        // The receipt shows the date in formatEpochSeconds' dd-MM-yyyy form.
        String day = DateTimeUtils.formatEpochSeconds(tomorrow.get("Date").getAsLong());
        assertEquals(receipt.toUpperCase() + "|" + day + "|6 AM - 8 AM|4|Booking success|Chennai|CHN002|Sakthi Mandram Adyar"
                        + "|ARUN|9840011111|1 Beach Road, Chennai", texts(layout, R.id.receiptNumber, R.id.abishekamDate,
                R.id.abishekamTime, R.id.numberOfIrumudi, R.id.bookingStatus, R.id.districtName, R.id.mandramId,
                R.id.mandramName, R.id.groupLeader, R.id.mobileNumber, R.id.addressField));
        // The booked date is today, compared as the epoch seconds of local midnight.
        assertEquals(DateTimeUtils.getTodayString(), DateTimeUtils.dateToEpoch(texts(layout, R.id.bookedDate)));
        assertEquals(View.VISIBLE, layout.findViewById(R.id.cancelBtn).getVisibility());

        // Cancelling moves the 4 members from Booked to Cancelled on the server and hides the
        // receipt.
        click(activity, R.id.cancelBtn);
        waitFor(() -> "Booking cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, layout.getVisibility());
        assertEquals("Cancelled", server.bookings().get(0).get("BookingStatus").getAsString());
        assertEquals(0, server.dateSlots().get(1).get("Booked").getAsInt());
        assertEquals(4, server.dateSlots().get(1).get("Cancelled").getAsInt());

        // The calendar fetches the new counts.
        CalendarBookingTest.back(activity);
        tapRow(activity, R.id.menuRecyclerView, 0);
        // The refetched history shows 0 booked.
        waitFor(() -> session.findHistoryByDate(date).getBookedCount() == 0);
    }

    @Test
    public void cancelIsRefusedOrHiddenWhereItMustNot() {
        MainActivity activity = loginAdmin();
        // A booking on today's slot.
        String today = book(activity, server.dateSlots().get(0), "M1", 2, false);
        AppCompatSpinner dates = openCancelScreen(activity);
        View layout = activity.findViewById(R.id.receiptLayout);

        // Today's date prefix with a receipt number that has no booking.
        search(activity, dates, 1, today.substring(0, 5) + "99999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Not found is reported by toast, and no receipt appears.
        assertEquals(activity.getString(R.string.str_no_record_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, layout.getVisibility());

        // A booking of today can still be cancelled.
        search(activity, dates, 1, today);
        waitFor(() -> layout.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.cancelBtn).getVisibility());

        // Cancelled meanwhile by another session: the stand-in refuses, the receipt stays.
        await(SessionManager.getInstance(activity).getApiService().cancelBooking("B1"));
        click(activity, R.id.cancelBtn);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Booking already cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, layout.getVisibility());
        // Cancelled stays at 2 from the first cancel, so the refused second one changed no counts.
        assertEquals(2, server.dateSlots().get(0).get("Cancelled").getAsInt());

        // Looked up again, the cancelled booking offers no Cancel.
        search(activity, dates, 1, today);
        // A fresh search shows the status Cancelled, and the button is hidden entirely (GONE).
        waitFor(() -> "Cancelled".equals(texts(layout, R.id.bookingStatus)));
        assertEquals(View.GONE, layout.findViewById(R.id.cancelBtn).getVisibility());
    }
}
