package com.obtalin.util;

/**
 * Taps counted within a time window: when the first was, and how many there were.
 */
public class MutilClickCountTracker {
    public long firstClickTime;
    public int count;
}
