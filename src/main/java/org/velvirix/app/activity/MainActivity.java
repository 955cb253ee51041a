/*
 * Hosts the home screen. It attaches the account store to the shared session, marks the session
 * loaded and places the home fragment in the container. Back presses go to a listener that a
 * fragment can register, and fall back to the default behaviour when none is set.
 */
package org.velvirix.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.velvirix.app.R;
import org.velvirix.app.callbacks.BackPressListener;
import org.velvirix.app.fragment.HomeFragment;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.session.SessionManager;
import org.velvirix.app.util.Logger;

public class MainActivity extends AppCompatActivity {

    /**
     * While non-null, this takes over back presses entirely and the default handling is skipped.
     * Setting it back to null restores the default back handling.
     */
    private BackPressListener backPressHandler;

    public void setBackPressHandler(BackPressListener backPressHandler) {
        this.backPressHandler = backPressHandler;
    }

    @Override
    public void onBackPressed() {
        if (backPressHandler != null) {
            backPressHandler.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        SessionManager sessionManager = SessionManager.getInstance(this);
        sessionManager.setAccountStore(AccountStore.getInstance(this));
        // Marking the session loaded makes AuthenticationActivity choose its shorter 800 ms delay
        // the next time it resumes.
        sessionManager.setLoaded(true);

        getFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, HomeFragment.newInstance())
                .commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(getClass(), "Main activity On Destroy");
    }

}
