/*
 * When ratio is positive, swaps the height spec for an exact height of width times ratio, then
 * measures as a LinearLayout.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose height follows its width by a ratio (0: its own height).
 */
public class RatioLinearLayout extends LinearLayout {
    public float ratio;

    public RatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFollowRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Truncates: width 333 at ratio 0.5 gives 166 px.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width * ratio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
