/*
 * Shows or hides a view with a circular reveal centred on its middle or on a given point. The
 * centre lives in static fields shared by all calls, so each public method sets them before reveal
 * or hide reads them.
 */
package org.velvirix.app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class RevealAnimator {

    private static int centerX;
    private static int centerY;

    private static void reveal(View view) {
        // The radius is the centre's distance from the farthest corner. For a 200x100 view the
        // centre is (100,50), giving about 111.8.
        float finalRadius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, finalRadius);
        // The view becomes visible before the animation starts, so the growing circle is drawn.
        view.setVisibility(View.VISIBLE);
        anim.start();
    }

    public static void toggleAnimation(View view, boolean toBeVisible) {
        // Uses the laid-out size. Before layout the width and height are 0, which gives centre
        // (0,0) and a final radius of 0.
        centerX = view.getWidth() / 2;
        centerY = view.getHeight() / 2;
        if (toBeVisible) {
            reveal(view);
        } else {
            hide(view);
        }
    }

    /**
     * The coordinates are relative to the view itself, as createCircularReveal expects.
     */
    public static void toggleAnimationAt(View view, boolean toBeVisible, int centerX, int centerY) {
        RevealAnimator.centerX = centerX;
        RevealAnimator.centerY = centerY;
        if (toBeVisible) {
            reveal(view);
        } else {
            hide(view);
        }
    }

    private static void hide(final View view) {
        float initialRadius = (float) Math.hypot(Math.max(centerX, view.getWidth() - centerX),
                Math.max(centerY, view.getHeight() - centerY));
        Animator anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, initialRadius, 0);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding waits for the end of the animation, so the circle stays visible while it
                // shrinks from the farthest-corner radius to 0.
                view.setVisibility(View.INVISIBLE);
            }
        });
        anim.start();
    }

}
