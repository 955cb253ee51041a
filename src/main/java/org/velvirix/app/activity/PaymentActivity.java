/*
 * Loads a payment page in a JavaScript-enabled WebView, using the URL passed in the "Payment Url"
 * intent extra. PaymentWebViewClient controls navigation and shows the result fragment. Back
 * presses ask for confirmation in a dialog unless a back-press listener has been registered, in
 * which case the default back handling runs directly.
 */
package org.velvirix.app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.BackPressListener;
import org.velvirix.app.ui.PaymentWebViewClient;

public class PaymentActivity extends AppCompatActivity {

    private WebView webView;
    private String paymentUrl;
    private BackPressListener backPressHandler;

    private void showCancelDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.str_alert)
                .setMessage(R.string.dialog_cancel_payment)
                .setPositiveButton(R.string.str_yes, (dialog, which) -> exitPayment())
                .setNegativeButton(R.string.str_cancel, null)
                .create()
                .show();
    }

    /**
     * Calls the superclass back handling directly, bypassing this class's override so the
     * confirmation dialog does not open again.
     */
    private void exitPayment() {
        super.onBackPressed();
    }

    public void setBackPressHandler(BackPressListener backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    @Override
    public void onBackPressed() {
        // The listener is only checked for null and is never invoked; its presence alone skips the
        // confirmation.
        if (backPressHandler != null) {
            super.onBackPressed();
        } else {
            showCancelDialog();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // If the extra is absent this is null, and it is passed to loadUrl unchanged.
        paymentUrl = getIntent().getStringExtra("Payment Url");

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PaymentWebViewClient(this));
        webView.loadUrl(paymentUrl);
    }
}
