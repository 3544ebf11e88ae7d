package com.google.android.exoplayer2.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.obtalin.AppApplication;
import com.obtalin.R;

/**
 * App helper: a new notification channel for the app's notifications.
 */
public final class b {
    public static final String CHANNEL_ID = "obtalin";

    public static NotificationChannel e() {
        return new NotificationChannel(CHANNEL_ID, AppApplication.instance.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
