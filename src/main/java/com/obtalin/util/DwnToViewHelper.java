/*
 * Static helpers tell whether a list position is on screen and find its row. Once registered on
 * the default EventBus, an instance redraws its list when a ClientEvent of type 1036 arrives, and
 * copies download state into the adapter's matching songs. The caller sets adapter and pairs
 * register with unregister.
 */
package com.obtalin.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

import de.greenrobot.event.EventBus;

/**
 * Finding a list's row on screen, to update it in place; and, while registered, redrawing a song
 * list's rows when the chosen songs change (ClientEvent 1036) and showing the download state of
 * the adapter's songs as DownloadMgr reports it.
 */
public class DwnToViewHelper {
    public static boolean isPositionVisible(RecyclerView list, int position) {
        // The layout manager must be a LinearLayoutManager or a subclass of it, or the cast
        // throws.
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        return position >= manager.findFirstVisibleItemPosition() && position <= manager.findLastVisibleItemPosition();
    }

    public static RecyclerView.ViewHolder findViewHolder(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    public final RecyclerView recyclerView;
    public TabSongListAdapter adapter;

    public DwnToViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void register() {
        // The check stops a second register from throwing, since the bus rejects a subscriber that
        // is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public final void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1036 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void onEventMainThread(DownloadMgr.DownloadEvent event) {
        if (adapter == null) {
            return;
        }
        // Every matching song is updated, not just the first. Row positions are shifted by
        // headerCount because header rows come before the songs.
        for (int i = 0; i < adapter.items.size(); i++) {
            SongInfo song = adapter.items.get(i);
            if (song.songId == event.songInfo.songId) {
                song.downloadInfo = event.songInfo.downloadInfo;
                adapter.notifyItemChanged(i + adapter.headerCount());
            }
        }
    }
}
