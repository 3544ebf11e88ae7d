package com.obtalin.util;

import android.util.SparseBooleanArray;

/**
 * Remembers, for each kind of song list, whether the player asked it to show the song played
 * before; a list of that kind takes it up when it is set up.
 */
public class EventNotify {
    public static final SparseBooleanArray showPreviousPlay = new SparseBooleanArray();

    public static void notifyShowPreviousPlay(int songListType, boolean show) {
        showPreviousPlay.put(songListType, show);
    }
}
