/*
 * Shifts the drawing of a text view so its left drawable, the drawable padding and one line of
 * text sit centred together as a group.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with its left drawable, the two drawn together in the middle of the view.
 */
public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float width = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth()
                    + getCompoundDrawablePadding();
            // Moves by half the free width less the left padding; for a 300 px view with 100 px of
            // content and 20 px padding, that is 80 px.
            canvas.translate((getWidth() - width) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
