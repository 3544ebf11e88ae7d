/*
 * Draws the stock seek bar, then a small dot in the mark colour for each fraction in mMarks, along
 * the view's vertical middle.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.ArrayList;

/**
 * A seek bar with marks drawn along its track, each at a fraction (0-1) of its length.
 */
public class MarkedSeekBar extends AppCompatSeekBar {
    public final ArrayList<Float> mMarks = new ArrayList<>();
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setColor(0xffff7a7a);
    }

    public final void setMarketColor(int color) {
        markPaint.setColor(color);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Marks span the padded width: with 20 px padding on each side of a 440 px view, a mark of
        // 0.5 sits at x = 220.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float radius = getResources().getDisplayMetrics().density * 3;
        // Locks the list while iterating, so code that changes it under the same lock cannot
        // interleave with drawing.
        synchronized (mMarks) {
            for (Float mark : mMarks) {
                canvas.drawCircle(getPaddingLeft() + width * mark, getHeight() / 2f, radius, markPaint);
            }
        }
    }
}
