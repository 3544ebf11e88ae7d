package com.obtalin.model;

import java.util.List;

/**
 * What a list event carries: a loaded page and whether more pages can follow, or what the player
 * tells a song list (whether to show the song played before).
 */
public class EventListItem {
    public List items;
    public boolean enabled;
    public boolean showPreviousPlay;

    public EventListItem(List items, boolean enabled) {
        this.items = items;
        this.enabled = enabled;
    }
}
