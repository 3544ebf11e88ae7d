/*
 * Builds a chorus list whose arguments name the newest-chorus command. The list is keyed by the
 * melody id when it is above zero and otherwise by the song id, and the fromEvent and issue values
 * are added.
 */
package com.obtalin.fragments;

import android.os.Bundle;

import com.obtalin.model.SongInfo;

/**
 * The newest choruses made from a song.
 */
public class ChorusRecomFragment extends SongListFragment {
    public static ChorusRecomFragment newInstance(SongInfo songInfo, boolean fromEvent, int issue) {
        ChorusRecomFragment fragment = new ChorusRecomFragment();
        Bundle args = args("song._getNewChorusMelody", 0, songInfo.melodyId > 0 ? songInfo.melodyId : songInfo.songId);
        args.putBoolean("fromEvent", fromEvent);
        args.putInt("issue", issue);
        fragment.setArguments(args);
        return fragment;
    }
}
