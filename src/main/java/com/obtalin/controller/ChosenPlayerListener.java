/*
 * When a song is sung, moves its entry to the front of the downloaded songs and saves that order,
 * marking the controller changed. A song that is not downloaded leaves the list untouched.
 */
package com.obtalin.controller;

import com.obtalin.adapter.TabSongListAdapter;
import com.obtalin.manager.DownloadMgr;
import com.obtalin.model.SongInfo;

import java.util.ArrayList;

/**
 * A song chosen to sing moves to the top of my accompaniments.
 */
public final class ChosenPlayerListener implements TabSongListAdapter.PlayListener {
    public final ChosenSongController controller;

    public ChosenPlayerListener(ChosenSongController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlay(SongInfo song) {
        ArrayList<SongInfo> songs = DownloadMgr.getInstance().getDownloadedSongs();
        // Only the first entry matching by songId moves: singing C in [A, B, C] gives [C, A, B]. A
        // song already first is saved again and still marks the controller changed.
        for (int i = 0; i < songs.size(); i++) {
            if (songs.get(i).songId == song.songId) {
                songs.add(0, songs.remove(i));
                DownloadMgr.getInstance().saveDownloadedSongs(songs);
                controller.changed = true;
                return;
            }
        }
    }
}
