/*
 * Runs the authentication screen. On creation it hands the account store to the shared session and
 * resets the session's user, district and lists. Each resume then posts a delayed swap to the
 * login fragment: the delay is short when the session is already marked loaded and longer
 * otherwise. Pausing cancels any pending swap, so the swap only fires while the activity is in
 * front. The account store is closed when the activity is destroyed.
 */
package org.velvirix.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import org.velvirix.app.R;
import org.velvirix.app.fragment.LoginFragment;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.session.SessionManager;

public class AuthenticationActivity extends AppCompatActivity {

    /**
     * Created in onCreate on the main thread, so posted swaps run there; onPause clears everything
     * queued on it.
     */
    private Handler handler;
    private AccountStore accountStore;
    private SessionManager sessionManager;

    private void showFragmentAfter(long delay) {
        handler.postDelayed(() -> showAuthenticationFragment(), delay);
    }

    /**
     * Uses 800 ms when the session was marked loaded earlier (MainActivity sets this flag) and
     * 1800 ms otherwise.
     */
    private void scheduleNavigation() {
        if (sessionManager.isLoaded()) {
            showFragmentAfter(800);
        } else {
            showFragmentAfter(1800);
        }
    }

    /**
     * The collections are reset to new empty lists, while the user and district become null.
     */
    private void clearSessionData() {
        sessionManager.setUser(null);
        sessionManager.setDistrict(null);
        sessionManager.setCompleteHistory(new ArrayList<>());
        sessionManager.setPastHistory(new ArrayList<>());
        sessionManager.setMandrams(new ArrayList<>());
        sessionManager.setDateSlots(new ArrayList<>());
        sessionManager.setMandramUsers(new ArrayList<>());
    }


    /**
     * Uses replace rather than add, so a second scheduled call swaps in a fresh login fragment
     * instead of stacking another on top.
     */
    private void showAuthenticationFragment() {
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.fade_in, R.animator.fade_out)
                .replace(R.id.activity_authentication, LoginFragment.newInstance())
                .commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authentication);

        sessionManager = SessionManager.getInstance(this);
        accountStore = AccountStore.getInstance(this);
        sessionManager.setAccountStore(accountStore);
        handler = new Handler();

        clearSessionData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        accountStore.close();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Remove scheduled fragments.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scheduled again on every resume, because onPause removed any earlier pending callback.
        scheduleNavigation();
    }

}
