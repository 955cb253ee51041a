/*
 * Tests online payment of a booking. The booking flow asks whether to pay now or later; paying now
 * starts PaymentActivity with the page URL as its "Payment Url" extra. That activity loads the
 * page in a WebView whose client keeps navigation on payment hosts and turns a result URL into a
 * PaymentStatusFragment. Booking form helpers come from CalendarBookingTest. The page tests build
 * PaymentActivity directly with the extra and feed result URLs to the WebView client by hand.
 */
package org.velvirix.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.activity.PaymentActivity;
import org.velvirix.app.model.PaymentStatusFragment;
import org.velvirix.app.ui.PaymentWebViewClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velvirix.app.CalendarBookingTest.fill;
import static org.velvirix.app.CalendarBookingTest.latestDialog;
import static org.velvirix.app.CalendarBookingTest.button;
import static org.velvirix.app.CalendarBookingTest.dialogText;
import static org.velvirix.app.CalendarBookingTest.press;
import static org.velvirix.app.CalendarBookingTest.submit;
import static org.velvirix.app.CalendarBookingTest.waitForForm;

public class PaymentTest extends AppTestBase {

    /**
     * The launched intent's extra and the WebView's first load are both compared with this URL,
     * and its host is one the client lets through.
     */
    private static final String PAGE = "https://payment-portal.example/pay?booking=B1&amount=300";

    /** Books 3 irumudi for tomorrow, paid online, and waits for the "now or later" question. */
    private MainActivity bookOnline() {
        MainActivity a = loginAdmin();
        tapRow(a, R.id.menuRecyclerView, 1);
        waitForForm(a, 2);
        fill(a, "3", "9840011111", 1, true);
        submit(a);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(a.getString(R.string.str_now), button(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(a.getString(R.string.str_later), button(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The booking is already stored as an online payment before either answer is given.
        assertTrue(server.bookings().get(0).get("IsOnlinePayment").getAsBoolean());
        return a;
    }

    private PaymentActivity openPaymentPage() {
        // Only the "Payment Url" extra is set, so the page tests need no booking or server reply.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class).putExtra("Payment Url", PAGE);
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    /** Plays the WebView's part: a result page of the given host starts loading. */
    private static void resultPageStarts(PaymentActivity activity, String host, String query) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://" + host + "/paymentResult?" + query, null);
        advance(100);
    }

    private static String shown(PaymentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int statusIcon(PaymentActivity activity) {
        // getCreatedFromResId gives the drawable resource the ImageView was set from, which is why
        // it is compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.statusImage)).getDrawable()).getCreatedFromResId();
    }

    private static int bandColour(PaymentActivity activity) {
        // The cast requires the band's background to be a plain ColorDrawable.
        return ((ColorDrawable) activity.findViewById(R.id.lltDescription).getBackground()).getColor();
    }

    @Test
    public void onlineBookingPaidNowOpensPaymentPage() {
        MainActivity a = bookOnline();
        press(DialogInterface.BUTTON_POSITIVE);
        // Waits until an activity start is recorded, then takes it off the queue with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PAGE, next.getStringExtra("Payment Url"));

        // Building the activity from the captured intent shows it loads exactly the received URL
        // and installs PaymentWebViewClient, while the booking still counts as unpaid.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, next).setup().get();
        WebView webView = payment.findViewById(R.id.webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof PaymentWebViewClient);
        assertFalse(server.bookings().get(0).get("IsPaymentCompleted").getAsBoolean());
    }

    @Test
    public void onlineBookingPaidLaterShowsBookingSuccess() {
        MainActivity a = bookOnline();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Choosing Later shows the booking success message and starts nothing, even after 500 ms
        // more.
        assertEquals(a.getString(R.string.str_booking_success), dialogText(android.R.id.message));
        assertTrue(latestDialog().isShowing());
        advance(500);
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void paymentPageStaysOnPaymentHostsAndShowsSuccessfulResult() {
        PaymentActivity activity = openPaymentPage();
        WebView webView = activity.findViewById(R.id.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the client keeps the WebView from loading. Another host, a host that only
        // ends with an allowed name and a URL without a scheme are refused. The payment host in
        // different letter case and the gateway host are loaded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/offer"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://xbilldesk.com/pay"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "payment-portal.example/pay"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://Payment-Portal.example/pay?step=2"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://pgi.billdesk.com/pay"));

        resultPageStarts(activity, "example.org", "a=300.00&s=0300&r=REF42");
        // A result URL from a host outside the payment hosts adds no fragment.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.activity_payment));

        resultPageStarts(activity, "payment-portal.example", "a=300.00&s=0300&r=REF42");
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.activity_payment) instanceof PaymentStatusFragment);
        // From the payment host the amount 300.00 is shown as 300, with the success text,
        // reference REF42, success icon and green band.
        assertEquals("300", shown(activity, R.id.amount));
        assertEquals("Success", shown(activity, R.id.status));
        assertEquals("Your payment was successfully completed...!", shown(activity, R.id.response));
        assertEquals("REF42", shown(activity, R.id.referenceId));
        assertEquals(R.drawable.ic_success, statusIcon(activity));
        assertEquals(ContextCompat.getColor(activity, R.color.materialGreen500), bandColour(activity));
    }

    @Test
    public void failedPaymentShowsFailureAndBackAsksBeforeLeaving() {
        PaymentActivity activity = openPaymentPage();
        // Back before any result asks to cancel; the negative answer keeps the activity open.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.dialog_cancel_payment), dialogText(android.R.id.message));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // A gateway result with another status value shows Failed, the failure text, reference
        // REF43, the failure icon and the primary-colour band.
        resultPageStarts(activity, "pgi.billdesk.com", "a=300&s=0399&r=REF43");
        assertEquals("Failed", shown(activity, R.id.status));
        assertEquals("Invalid Authentication at Bank", shown(activity, R.id.response));
        assertEquals("REF43", shown(activity, R.id.referenceId));
        assertEquals(R.drawable.ic_failure, statusIcon(activity));
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), bandColour(activity));

        // Once a result is shown, back opens no further dialog: the count of dialogs ever shown
        // stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        activity.onBackPressed();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
