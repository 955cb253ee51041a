/*
 * Puts an indeterminate large spinner over an Activity's root view, centred in a full-size layer,
 * and toggles its visibility.
 */
package org.velvirix.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class ProgressOverlay {

    private ProgressBar progressBar;

    /**
     * The context must be an Activity or the cast throws. Each instance adds another layer, and
     * the spinner starts hidden.
     */
    public ProgressOverlay(Context context) {
        View layout = ((Activity) context).findViewById(android.R.id.content);

        ViewGroup rootView = (ViewGroup) layout.getRootView();

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout parentLayout = new RelativeLayout(context);
        parentLayout.setGravity(Gravity.CENTER);
        parentLayout.addView(progressBar);
        rootView.addView(parentLayout, params);
        hide();
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides only the spinner, and its full-size parent layer stays attached.
     */
    public void hide() {
        progressBar.setVisibility(View.INVISIBLE);
    }

}
