package com.obtalin.util;

import android.content.Context;

/**
 * The user's search history.
 */
public class HistoryRecorder {
    public static HistoryRecorder instance;
    public final Context context;

    public HistoryRecorder(Context context) {
        this.context = context;
    }
}
