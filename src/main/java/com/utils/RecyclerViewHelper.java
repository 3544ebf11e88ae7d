package com.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.util.GridItemDecoration;

/**
 * Sets lists up.
 */
public class RecyclerViewHelper {
    /** A grid of spanCount columns with spacing pixels around the cells. */
    public static void setupGrid(RecyclerView recyclerView, int spanCount, int spacing) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        recyclerView.addItemDecoration(new GridItemDecoration(spanCount, spacing, true, true));
    }
}
