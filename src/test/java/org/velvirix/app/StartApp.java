/*
 * A single Robolectric test that runs the app's launcher activity as a standalone program and
 * dumps its visible text to standard output. The launcher is found through the package manager
 * rather than a fixed class. The API server is started and stopped here only when no api.base.url
 * system property was given. The recursive print walks the decor view once the main looper has
 * idled.
 */
package org.velvirix.app;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velvirix.stubs.ApiServer;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host. Sets the clock, starts the server stand-in (or uses
 * the one that api.base.url names), launches the activity that the manifest names LAUNCHER, runs
 * the main looper past the splash delay and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Aligns the emulated clock with the host's wall-clock time before anything reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ApiServer server = null;
        // An existing api.base.url is kept; otherwise the new server's base URL is published
        // through that property, and only that server is stopped at the end.
        if (System.getProperty("api.base.url") == null) {
            server = ApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first launcher match and throws when the manifest declares none;
        // asSubclass later fails unless the class is an Activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<?> activity = Class.forName(info.activityInfo.name);
        View screen = Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class))
                .setup().get().getWindow().getDecorView();
        // Only messages due within 2000 ms run, so anything posted with a longer delay stays
        // pending and never reaches the printout.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        System.out.println("== " + activity.getSimpleName() + " (server " + System.getProperty("api.base.url") + ")");
        print(screen);
        if (server != null) {
            server.stop();
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets; with neither, the text is "[null]"
            // and nothing is printed, but a checkbox with neither prints "[ ] [null]" because of
            // its prefix.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            if (view instanceof CompoundButton) {
                shown = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + shown;
            }
            if (!shown.equals("[null]")) {
                System.out.println(shown);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
