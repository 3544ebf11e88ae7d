package com.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.component.DividerItemDecoration;
import com.obtalin.component.LinearLayoutManagerEx;

/**
 * The usual set-up of lists.
 */
public class RecyclerViewHelper {
    /** A vertical list with a line between rows. */
    public static void setup(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManagerEx(list.getContext()));
        list.addItemDecoration(new DividerItemDecoration(list.getContext(), R.drawable.divider_line_drawable));
    }
}
