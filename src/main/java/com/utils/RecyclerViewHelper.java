package com.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets up lists: a vertical list, or a grid of three columns.
 */
public class RecyclerViewHelper {
    public static void initList(RecyclerView view) {
        view.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    public static void initGrid(RecyclerView view) {
        view.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
    }
}
