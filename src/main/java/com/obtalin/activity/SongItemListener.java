/*
 * Play-button handler for TabSongListAdapter that calls NewUserTracker.onPlay() on each press.
 */
package com.obtalin.activity;

import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.manager.NewUserTracker;

public final class SongItemListener implements TabSongListAdapter.OnPlayButtonHandleListener {
    @Override
    public void onPlayButtonClicked() {
        NewUserTracker.onPlay();
    }
}
