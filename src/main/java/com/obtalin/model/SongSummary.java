package com.obtalin.model;

/**
 * A work's owner, id and visibility state, as events about a changed work carry them.
 */
public class SongSummary {
    public int uid;
    public long songId;
    public int state;
}
