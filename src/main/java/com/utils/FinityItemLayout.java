package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of at most childCount cells of the same width with gaps between them.
 */
public class FinityItemLayout extends LinearLayout {
    public interface Cell {
        View getView(Context context, Object item, int position);
    }

    public int childCount;
    public int itemWidth;
    public int spacing;

    public FinityItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public final void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public final void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /** Shows the first items as cells; append keeps the cells already shown. */
    public final void setDataSource(boolean append, List data, Cell cell) {
        if (!append) {
            removeAllViews();
        }
        for (int i = 0; data != null && i < data.size() && getChildCount() < childCount; i++) {
            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            params.leftMargin = getChildCount() == 0 ? 0 : spacing;
            addView(cell.getView(getContext(), data.get(i), i), params);
        }
    }
}
