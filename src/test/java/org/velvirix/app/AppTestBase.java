/*
 * Base class for Robolectric UI tests. Before each test it starts a new ApiServer, points the
 * app's API base URL at it through a system property, and clears static singletons so each test
 * builds its session afresh. Helpers drive the app as a user would: startApp shows the
 * authentication screen and waits for roles, login types credentials and builds the MainActivity
 * the login starts, and tapRow, click and type act on views. waitFor is the core loop: it idles
 * the main looper and polls a condition in real time, because server replies arrive on other
 * threads.
 */
package org.velvirix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.ForType;
import org.velvirix.app.activity.AuthenticationActivity;
import org.velvirix.app.activity.MainActivity;
import org.velvirix.app.session.AccountStore;
import org.velvirix.app.session.SessionManager;
import org.velvirix.stubs.ApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Does the host's part for each test: a real clock, a fresh server stand-in that the app is
 * pointed at, and the app's singletons reset for the fresh application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RealBack.class)
public abstract class AppTestBase {

    /** Robolectric's Activity.onBackPressed only finishes; this runs Android's own (pops the fragment back stack). */
    @Implements(Activity.class)
    public static class RealBack extends ShadowActivity {
        /**
         * The shadowed Activity instance, needed to reach its real onBackPressed.
         */
        @RealObject private Activity real;

        @Implementation
        protected void onBackPressed() {
            // Calls the framework's onBackPressed on the real object instead of the shadow's
            // version.
            reflector(DirectBack.class, real).onBackPressed();
        }
    }

    /**
     * direct = true makes the reflector call the real method rather than route back through the
     * shadow, which would call this shadow again.
     */
    @ForType(value = Activity.class, direct = true)
    interface DirectBack {
        void onBackPressed();
    }

    protected ApiServer server;

    /** The MainActivity of the last login, to rebuild it as a device does on rotation. */
    protected ActivityController<MainActivity> main;

    @Before
    public void startHost() throws Exception {
        // Sets the shadow clock to wall-clock time, so dates the app works out, such as today's
        // epoch, agree with real time.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Spinners tell their listener once, on layout, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // Each test gets its own server, so bookings made in one test never show in another.
        server = ApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        // Without these resets, static state from the previous test would carry over into this
        // one.
        reset(SessionManager.class, "instance");
        reset(AccountStore.class, "instance");
        reset(AccountStore.class, "database");
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /**
     * Nulls a private static field by reflection; a wrong name makes getDeclaredField throw, which
     * fails setup.
     */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time, not looper time, because replies come in
        // real time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // A short sleep lets background threads deliver replies without busy-spinning.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for half a second of real time, for replies that change nothing shown. */
    protected static void drain() {
        long end = System.currentTimeMillis() + 500;
        // The condition depends only on time, so the looper keeps being idled for the whole half
        // second.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static void advance(long millis) {
        // Moves the looper's clock forward and runs delayed posts that fall due within millis,
        // without waiting in real time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs the work the click posted.
        shadowOf(getMainLooper()).idle();
    }

    protected static AuthenticationActivity startApp() {
        AuthenticationActivity activity = Robolectric.setupActivity(AuthenticationActivity.class);
        // Runs the delayed posts of the first 1900 ms of looper time.
        advance(1900);
        // The splash's real time lets the roles load first on a device.
        waitFor(() -> SessionManager.getInstance(activity).getSubDistrictAdminRole() != null);
        return activity;
    }

    /** Logs in through the login screen and returns the MainActivity that it opens. */
    protected MainActivity login(String userName, String password) {
        AuthenticationActivity auth = startApp();
        type(auth, R.id.userNameField, userName);
        type(auth, R.id.passwordField, password);
        click(auth, R.id.btnLogin);
        // The login starts MainActivity with an Intent that the shadow records; the test reads
        // that Intent and builds the activity itself.
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
        Intent next = shadowOf(auth).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        return main.get();
    }

    protected MainActivity loginAdmin() {
        return login("kumar", "kumar@123");
    }

    /** Taps a row of a RecyclerView and runs the looper past the screens' 800 ms delay. */
    protected static void tapRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView outside a window has no size, so it is measured and laid out by hand; the
        // 10000 px height puts rows on screen so their holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        // findViewHolderForAdapterPosition returns null for a position outside the laid-out rows,
        // and this line then throws.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        advance(900);
        // Commits the fragment transaction queued by the row's delayed handler, so the next screen
        // is current when this returns.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
