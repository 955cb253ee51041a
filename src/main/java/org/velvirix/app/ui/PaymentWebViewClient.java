/*
 * Drives the payment WebView. A progress overlay shows when each page starts and hides when it
 * finishes. Navigation is allowed only to two payment domains and their subdomains. When a page on
 * those domains starts loading with "paymentResult" in its URL, the URL is parsed and a status
 * fragment replaces the payment container.
 */
package org.velvirix.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.velvirix.app.R;
import org.velvirix.app.model.PaymentStatusFragment;
import org.velvirix.app.util.PaymentResultParser;
import org.velvirix.app.util.ProgressOverlay;

public class PaymentWebViewClient extends WebViewClient {

    ProgressOverlay progressHelper;

    private Activity activity;

    public PaymentWebViewClient(Activity activity) {
        progressHelper = new ProgressOverlay(activity);
        this.activity = activity;
    }

    /**
     * The leading dot blocks lookalike hosts: with domain d.com, the hosts d.com and x.d.com match
     * but xd.com does not.
     */
    private static boolean isHostOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static boolean isPaymentHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lowercasing with a fixed locale makes the comparison ignore case in the URL without
        // applying locale-specific case rules.
        host = host.toLowerCase(java.util.Locale.US);
        return isHostOrSubdomain(host, "payment-portal.example")
                || isHostOrSubdomain(host, "billdesk.com");
    }

    private void showPaymentResult(String url) {
        activity.getFragmentManager().beginTransaction()
                .replace(R.id.activity_payment,
                        PaymentStatusFragment.newInstance(
                                PaymentResultParser.parse(url)))
                .commit();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressHelper.hide();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        progressHelper.show();

        // The result is picked up when the page starts loading, before it is rendered. Each such
        // start replaces the status fragment shown before.
        if (isPaymentHost(url) && url.contains("paymentResult")) {
            showPaymentResult(url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isPaymentHost(url)) {
            return false;
        } else {
            // Returning true cancels the navigation without opening it anywhere else, so links to
            // other hosts do nothing.
            return true;
        }
    }
}
