/*
 * Builds five text views holding star characters, each tagged with its 1-based rank, and routes
 * all their clicks through this view.
 */
package com.obtalin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars; a tap on the n-th, while the bar is clickable, rates n.
 */
public class RatingBar extends LinearLayout implements View.OnClickListener {
    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }

    public OnRatingChangeListener listener;
    public int star;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 5; i++) {
            TextView view = new TextView(context);
            view.setTextSize(32);
            // The tag is the rating a tap on this star sets.
            view.setTag(i + 1);
            view.setOnClickListener(this);
            addView(view);
        }
        setStar(0);
    }

    public final void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public final void setStar(int star) {
        this.star = star;
        // Fills the first star glyphs: setStar(3) shows three filled and two empty, and 0 shows
        // all empty.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setText(i < star ? "\u2605" : "\u2606");
        }
    }

    @Override
    public void onClick(View v) {
        // Checks the bar's own clickable flag, so an unclickable bar ignores taps even though the
        // stars still receive them.
        if (!isClickable()) {
            return;
        }
        setStar((Integer) v.getTag());
        // Fires after setStar, even when the rating did not change.
        if (listener != null) {
            listener.onRatingChanged(star);
        }
    }
}
