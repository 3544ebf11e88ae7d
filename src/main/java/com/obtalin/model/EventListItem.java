package com.obtalin.model;

/**
 * What the player tells a song list: whether to show the song played before.
 */
public class EventListItem {
    public boolean showPreviousPlay;
}
