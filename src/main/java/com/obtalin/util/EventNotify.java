package com.obtalin.util;

import android.util.SparseBooleanArray;

import com.obtalin.event.EventData;
import com.obtalin.model.EventListItem;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Posts the app's list events on the event bus, and remembers, for each kind of song list,
 * whether the player asked it to show the song played before; a list of that kind takes it up
 * when it is set up.
 */
public class EventNotify {
    public static final SparseBooleanArray showPreviousPlay = new SparseBooleanArray();

    public static void notifyShowPreviousPlay(int songListType, boolean show) {
        showPreviousPlay.put(songListType, show);
    }

    /** A page of a list was loaded; the event carries it and whether more can follow. */
    public static void post(int type, List items, boolean hasMore) {
        EventBus.getDefault().post(new EventData(type, new EventListItem(items, hasMore)));
    }

    public static void postState(int type, boolean state) {
        EventBus.getDefault().post(new EventData(type, state));
    }
}
