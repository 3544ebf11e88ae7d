package com.obtalin.model;

import java.util.List;

/**
 * A loaded page of a list and whether more pages can follow.
 */
public class EventListItem {
    public final List items;
    public final boolean enabled;

    public EventListItem(List items, boolean enabled) {
        this.items = items;
        this.enabled = enabled;
    }
}
