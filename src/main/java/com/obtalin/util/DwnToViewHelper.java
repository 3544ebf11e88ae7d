package com.obtalin.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.event.ClientEvent;

import de.greenrobot.event.EventBus;

/**
 * Finding a list's row on screen, to update it in place; and, while registered, redrawing a song
 * list's rows when the chosen songs change (ClientEvent 1036).
 */
public class DwnToViewHelper {
    public static boolean isPositionVisible(RecyclerView list, int position) {
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        return position >= manager.findFirstVisibleItemPosition() && position <= manager.findLastVisibleItemPosition();
    }

    public static RecyclerView.ViewHolder findViewHolder(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    public final RecyclerView recyclerView;

    public DwnToViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void register() {
        EventBus.getDefault().register(this);
    }

    public final void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1036 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
