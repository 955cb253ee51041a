/*
 * Draws a divider drawable across each visible row of a RecyclerView, just below the row's bottom
 * margin. It is drawn after the rows, so it sits on top of them.
 */
package org.velvirix.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.velvirix.app.R;

/**
 * Divider list items in {@link android.support.v7.widget.RecyclerView}
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerItemDecoration(Context context) {
        mDivider = ContextCompat.getDrawable(context, R.drawable.divider_line);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Draw horizontal dividers in recyclerview items
        int left = parent.getPaddingLeft();
        // The horizontal extent is the list's inner width, so dividers respect the list's padding
        // but ignore each child's side margins.
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + params.bottomMargin;
            // Uses the drawable's intrinsic height and reserves no space, so the divider overlaps
            // whatever lies below the row; the last visible row gets one too.
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }
}
