package com.obtalin.util;

import com.obtalin.event.EventData;
import com.obtalin.model.EventListItem;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Posts the app's list events on the event bus.
 */
public class EventNotify {
    /** A page of a list was loaded; the event carries it and whether more can follow. */
    public static void post(int type, List items, boolean hasMore) {
        EventBus.getDefault().post(new EventData(type, new EventListItem(items, hasMore)));
    }

    public static void postState(int type, boolean state) {
        EventBus.getDefault().post(new EventData(type, state));
    }
}
