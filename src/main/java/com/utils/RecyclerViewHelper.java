package com.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;

/**
 * Sets up a list: one row under the other, with a divider line.
 */
public class RecyclerViewHelper {
    public static void setup(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManagerEx(recyclerView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), R.drawable.divider_line_drawable));
    }
}
