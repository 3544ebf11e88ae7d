/*
 * Loads a song's top-scoring choruses by merging the list arguments into the fragment's own
 * argument bundle before the base list builds its view. command() is the hook a subclass overrides
 * to load a different list for the same song.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtalin.model.SongInfo;

/**
 * The best voices of a song: its choruses ranked by score ("songInfo" argument).
 */
public class AreaRankFragment extends SongListFragment {
    public String command() {
        return "song._getGoodVoiceChorus";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SongInfo song = getArguments().getParcelable("songInfo");
        // A melody id above zero wins over the song id, so the list is keyed by the melody when
        // there is one. The "songInfo" argument must be present, and the merged keys replace any
        // earlier ones of the same name.
        getArguments().putAll(args(command(), 0, song.melodyId > 0 ? song.melodyId : song.songId));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
