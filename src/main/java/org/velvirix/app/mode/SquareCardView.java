/*
 * A CardView whose height is always measured under the same constraint as its width, so an exactly
 * sized card comes out square.
 */
package org.velvirix.app.mode;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

public class SquareCardView extends CardView {
    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareCardView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed twice, so with an exact width of 300 px the card is measured as
        // 300 by 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
