/*
 * Reserves space under each list row in getItemOffsets and paints the divider into that space in
 * onDraw. Both apply the same showLast rule and the same height, at least 1 px, so the space and
 * the drawing stay in step.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;

/**
 * Draws a drawable, at its own height, below each row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final Drawable divider;
    /** Whether the last row gets a divider too. */
    public boolean showLast = true;

    public DividerItemDecoration(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    /** The plain divider line. */
    public DividerItemDecoration(Context context, boolean showLast) {
        // Chains to the drawable constructor so the divider is loaded before showLast is set.
        this(context, R.drawable.divider_line_drawable);
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the last index; with 10 items the row at position 9
        // is the last.
        boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
        outRect.set(0, 0, 0, last && !showLast ? 0 : Math.max(divider.getIntrinsicHeight(), 1));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int height = Math.max(divider.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!showLast && parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            // Spans the child's width and starts at its bottom, filling the gap getItemOffsets
            // reserved.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + height);
            divider.draw(canvas);
        }
    }
}
