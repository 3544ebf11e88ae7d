/*
 * Replaces the offered height with an exact one derived from the width and aspectRatio, then
 * measures children as a FrameLayout.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame as wide as it is given, its height following the aspect ratio (width / height).
 */
public class FullAspectRatioFrameLayout extends FrameLayout {
    public float aspectRatio = 1f;

    public FullAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAspectRatio(float ratio) {
        // Ignores zero, negative and unchanged ratios, so measuring never divides by zero and a
        // relayout happens only on a real change.
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // A 1080 px width at ratio 1.5 gets a height of 720 px.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), View.MeasureSpec.EXACTLY));
    }
}
