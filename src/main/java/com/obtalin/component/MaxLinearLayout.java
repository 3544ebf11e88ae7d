/*
 * Before each measure, hides every child beyond the number that fits the offered width, then
 * measures as a normal LinearLayout.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row that shows only as many children (of the set size and gap) as fit its width.
 */
public class MaxLinearLayout extends LinearLayout {
    public int childSize;
    public int childGap;

    public MaxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setChildSize(int size, int gap) {
        childSize = size;
        childGap = gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each child needs its size plus one gap, and the last needs no gap: width 330, size 100,
        // gap 10 gives 340 / 110 = 3; at least one always shows, and a non-positive size plus gap
        // shows all.
        int fit = childSize + childGap <= 0 ? getChildCount() : Math.max(1, (width + childGap) / (childSize + childGap));
        for (int i = 0; i < getChildCount(); i++) {
            // Set before measuring, so hidden children take no space.
            getChildAt(i).setVisibility(i < fit ? VISIBLE : GONE);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
