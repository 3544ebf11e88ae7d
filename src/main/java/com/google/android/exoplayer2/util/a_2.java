package com.google.android.exoplayer2.util;

import com.http.volley.DataFilter;

/**
 * App helper: a filter for one command.
 */
public final class a_2 {
    public static DataFilter d(String cmd) {
        return new DataFilter(cmd);
    }
}
