package com.obtalin.util;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.event.ClientEvent;

import de.greenrobot.event.EventBus;

/**
 * Keeps a song list's rows in step with the downloaded accompaniments: while registered, a change
 * of the chosen songs (ClientEvent 1036) redraws the rows.
 */
public class DwnToViewHelper {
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
