package com.obtalin.activity;

import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.manager.NewUserTracker;
import com.obtalin.model.SongInfo;

/**
 * Counts a new user's first songs chosen from the hot chart.
 */
public final class NewUserTrackerPlayListener implements TabSongListAdapter.PlayListener {
    @Override
    public void onPlay(SongInfo song) {
        NewUserTracker.track();
    }
}
