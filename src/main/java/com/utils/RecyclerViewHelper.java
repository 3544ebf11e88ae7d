package com.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;
import com.obtalin.util.GridItemDecoration;

/**
 * The usual set-up of lists.
 */
public class RecyclerViewHelper {
    /** A vertical list with a line between rows. */
    public static void setup(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManagerEx(list.getContext()));
        list.addItemDecoration(new DividerItemDecoration(list.getContext(), R.drawable.divider_line_drawable));
    }

    /** A grid of spanCount columns with spacing pixels around the cells. */
    public static void setupGrid(RecyclerView recyclerView, int spanCount, int spacing) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        recyclerView.addItemDecoration(new GridItemDecoration(spanCount, spacing, true, true));
    }

    /** A single row, scrolled sideways. */
    public static void setupHorizontal(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }
}
