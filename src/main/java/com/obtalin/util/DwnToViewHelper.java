package com.obtalin.util;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

import de.greenrobot.event.EventBus;

/**
 * Shows the download state of the list's songs as DownloadMgr reports it.
 */
public class DwnToViewHelper {
    public final RecyclerView recyclerView;
    public TabSongListAdapter adapter;

    public DwnToViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DownloadMgr.DownloadEvent event) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.items.size(); i++) {
            SongInfo song = adapter.items.get(i);
            if (song.songId == event.songInfo.songId) {
                song.downloadInfo = event.songInfo.downloadInfo;
                adapter.notifyItemChanged(i + adapter.headerCount());
            }
        }
    }
}
