/*
 * Lays out evenly spaced ticks between the left and right padding, each end inset by the thumb
 * radius. tickX is the one mapping both drawing and touch handling use. Measuring reserves room
 * for the labels, the text gap and the taller of tick and thumb, and drawing centres the bar in
 * that band. The colour fields reach the paints only through refreshBar and refreshThumb, so
 * changing them needs those calls to take effect.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of tickCount ticks with a thumb on the chosen one; the small and the large "A" at its ends
 * tell the font sizes apart. Dragging or tapping moves the thumb to the nearest tick and tells the
 * listener.
 */
public class FontSliderBar extends View {
    public interface OnSliderBarChangeListener {
        void applyFontScale(int index);
    }

    public int tickCount = 5;
    public int tickHeight = 24;
    public int barColor = 0xff888888;
    public int textColor = 0xff222222;
    public int textSize = 20;
    public int textPadding = 32;
    public int thumbRadius = 24;
    public int thumbColorNormal = 0xff888888;
    public int thumbColorPressed = 0xff555555;
    public int currentIndex;
    /**
     * A negative index, or one past the last tick, draws no default marker.
     */
    public int defaultIndex = -1;
    public boolean animated = true;
    public OnSliderBarChangeListener listener;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True during a press or drag; it picks the thumb colour.
     */
    public boolean pressed;

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshBar();
        refreshThumb();
    }

    /** Takes the bar and text colours and sizes from the fields. */
    public final void refreshBar() {
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(2);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public final void refreshThumb() {
        thumbPaint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text height is budgeted as twice textSize because the larger label is drawn at
        // double size; with no padding the defaults give 40 + 32 + 48 = 120 px.
        int height = getPaddingTop() + textSize * 2 + textPadding + Math.max(tickHeight, thumbRadius * 2) + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    public final float tickX(int index) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // With five ticks on a 400 px track, tick 2 lands 200 px past the first; with fewer than
        // two ticks every tick sits at the left.
        return tickCount < 2 ? left : left + width * index / (tickCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar's centre line: half of the tick-or-thumb band above the bottom padding.
        float barY = getHeight() - getPaddingBottom() - Math.max(tickHeight, thumbRadius * 2) / 2f;
        canvas.drawLine(tickX(0), barY, tickX(tickCount - 1), barY, barPaint);
        for (int i = 0; i < tickCount; i++) {
            canvas.drawLine(tickX(i), barY - tickHeight / 2f, tickX(i), barY + tickHeight / 2f, barPaint);
        }
        // Label baselines sit textPadding above the top of that band.
        float textY = barY - Math.max(tickHeight, thumbRadius * 2) / 2f - textPadding;
        textPaint.setTextSize(textSize);
        canvas.drawText("A", tickX(0), textY, textPaint);
        textPaint.setTextSize(textSize * 2);
        canvas.drawText("A", tickX(tickCount - 1), textY, textPaint);
        if (defaultIndex >= 0 && defaultIndex < tickCount) {
            // A small dot of a third of the thumb radius marks the default size, under the thumb
            // drawn next.
            canvas.drawCircle(tickX(defaultIndex), barY, thumbRadius / 3f, barPaint);
        }
        canvas.drawCircle(tickX(currentIndex), barY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Any other action, such as up or cancel, releases the pressed colour.
        pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        refreshThumb();
        float step = tickX(1) - tickX(0);
        // Rounds to the nearest tick: with ticks 100 px apart, a touch 149 px right of the first
        // gives 1 and 151 px gives 2; the next line clamps the result into range.
        int index = step <= 0 ? 0 : Math.round((event.getX() - tickX(0)) / step);
        index = Math.max(0, Math.min(tickCount - 1, index));
        // The listener hears only real changes, so dragging within one tick's span calls it once.
        if (index != currentIndex) {
            currentIndex = index;
            if (listener != null) {
                listener.applyFontScale(index);
            }
        }
        invalidate();
        // Consumes every event so the view keeps receiving the rest of the gesture.
        return true;
    }
}
