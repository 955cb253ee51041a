package org.velvirix.app.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Splits a fixed spacing across the columns of a grid so every gap between neighbouring items adds
 * up to the same spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes items fill the grid row by row, one cell each, so position modulo spanCount is
        // the column.
        int column = position % spanCount; // item column

        if (includeEdge) {

            // spacing between left and right based on the column position
            outRect.left = spacing - column * spacing / spanCount;
            // Example with spanCount 3 and spacing 30: columns get left/right of 30/10, 20/20 and
            // 10/30, so each inner gap is 10+20 or 20+10 = 30 and both outer edges are 30.
            outRect.right = (column + 1) * spacing / spanCount;

            // top spacing for items in the first row
            if (position < spanCount) {
                outRect.top = spacing;
            }

            // bottom spacing
            outRect.bottom = spacing;
        } else {

            // spacing between left and right based on the column position
            outRect.left = column * spacing / spanCount;
            // Example with spanCount 3 and spacing 30: columns get left/right of 0/20, 10/10 and
            // 20/0, so the inner gaps are 30 and the outer edges are 0.
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            // top spacing for items after the first row
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
