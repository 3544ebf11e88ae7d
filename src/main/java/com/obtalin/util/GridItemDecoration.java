/*
 * Splits spacing across each cell's left and right insets by column, so every gap between columns
 * is exactly spacing wide, and each outer edge is too with includeEdge. The first row gets no top
 * gap unless includeTop is set.
 */
package com.obtalin.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid; includeEdge also puts them at the left and right edges,
 * includeTop above the first row.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final int spacing;
    public final boolean includeEdge;
    public final boolean includeTop;

    public GridItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // Example with 3 columns and spacing 30: the left/right insets are 30/10, 20/20 and
            // 10/30, so each gap is 10+20 = 30 and each edge is 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            outRect.left = column * spacing / spanCount;
            // The same case without edges gives 0/20, 10/10 and 20/0.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        outRect.top = position < spanCount && !includeTop ? 0 : spacing;
    }
}
