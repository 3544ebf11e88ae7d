/*
 * Clips an image to the largest circle centred in the view and, when enabled, paints a filled
 * circle of the cover colour over it.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture cut to a circle that can be dimmed with a cover colour (the singer who is not singing now).
 */
public class CircleImageView extends AppCompatImageView {
    public final Path clip = new Path();
    public final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean drawForeground;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCoverColor(int color) {
        coverPaint.setColor(color);
        invalidate();
    }

    public void setDrawForeground(boolean draw) {
        drawForeground = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw so the circle follows the current size; for a 100x60 px view it is
        // centred at (50, 30) with radius 30.
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Drawn after the image and inside the same clip, so a translucent cover colour tints the
        // picture.
        if (drawForeground) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, coverPaint);
        }
    }
}
