/*
 * A LinearLayout that measures its height with the width's constraint, so under an exact width it
 * lays out as a square; the constructors only forward to the matching LinearLayout constructors.
 */
package org.velvirix.app.mode;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SquareLinearLayout extends LinearLayout {
    public SquareLinearLayout(Context context) {
        super(context);
    }

    public SquareLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @TargetApi(21)
    public SquareLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing widthMeasureSpec for the height means an exact width of 200 px yields a 200 by
        // 200 px layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
