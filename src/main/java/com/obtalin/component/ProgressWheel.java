/*
 * Draws only an arc for the progress, clockwise from twelve o'clock, with a thick red stroke and
 * no background ring.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to the progress, 0-100.
 */
public class ProgressWheel extends View {
    public int progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE53935);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by the stroke width so the stroke stays inside the view.
        float inset = paint.getStrokeWidth();
        // Each point is 3.6 degrees, so 25 sweeps 90 degrees, a quarter turn.
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), -90, progress * 3.6f, false, paint);
    }
}
