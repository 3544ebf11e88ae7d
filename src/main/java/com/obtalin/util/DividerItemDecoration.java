/*
 * A RecyclerView decoration that works in two steps. getItemOffsets reserves size pixels before
 * the first item when showFirst is set, and after every item that hasDivider accepts. onDraw then
 * paints the divider drawable into exactly those gaps. Both steps ask the same questions, so the
 * reserved space and the painted space stay in step.
 */
package com.obtalin.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider of the given height below each row of a vertical list (or right of each item
 * when not vertical); the first and last dividers are optional.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public final boolean vertical;
    public final Drawable divider;
    public final int size;
    public final boolean showFirst;
    public final boolean showLast;

    public DividerItemDecoration(boolean vertical, Drawable divider, int size, boolean showFirst, boolean showLast) {
        this.vertical = vertical;
        this.divider = divider;
        this.size = size;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    /**
     * Rows whose adapter position is unknown, such as rows being removed, get no divider. The last
     * item gets one only with showLast. Example: with 5 items and showLast false, position 4 fails
     * 4 < 4, so it gets none.
     */
    public final boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return position != RecyclerView.NO_POSITION && (showLast || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = showFirst && parent.getChildAdapterPosition(view) == 0;
        int after = hasDivider(parent, view) ? size : 0;
        if (vertical) {
            outRect.set(0, first ? size : 0, 0, after);
        } else {
            outRect.set(first ? size : 0, 0, after, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only children currently laid out are visited, so dividers are drawn just for rows on
        // screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (showFirst && parent.getChildAdapterPosition(child) == 0) {
                drawDivider(canvas, child, true);
            }
            if (hasDivider(parent, child)) {
                drawDivider(canvas, child, false);
            }
        }
    }

    /** Draws the divider in the space just before the child (above or left of it), or just after it. */
    void drawDivider(Canvas canvas, View child, boolean before) {
        if (vertical) {
            // With before set, it draws into the gap that getItemOffsets reserved, which starts
            // size pixels ahead of the child's top.
            int top = before ? child.getTop() - size : child.getBottom();
            divider.setBounds(child.getLeft(), top, child.getRight(), top + size);
        } else {
            int left = before ? child.getLeft() - size : child.getRight();
            divider.setBounds(left, child.getTop(), left + size, child.getBottom());
        }
        divider.draw(canvas);
    }
}
