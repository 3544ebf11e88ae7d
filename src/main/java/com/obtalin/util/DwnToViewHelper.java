package com.obtalin.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Finding a list's row on screen, to update it in place.
 */
public class DwnToViewHelper {
    public static boolean isPositionVisible(RecyclerView list, int position) {
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        return position >= manager.findFirstVisibleItemPosition() && position <= manager.findLastVisibleItemPosition();
    }

    public static RecyclerView.ViewHolder findViewHolder(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }
}
