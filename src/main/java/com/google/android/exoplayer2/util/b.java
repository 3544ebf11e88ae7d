package com.google.android.exoplayer2.util;

import android.app.NotificationChannel;

import app.compat.ColorConfigHelper;

import com.obtalin.AppApplication;
import com.obtalin.R;

/**
 * App helper: a new notification channel for the app's notifications.
 */
public final class b {
    public static final String CHANNEL_ID = "obtalin";

    public static NotificationChannel e() {
        return ColorConfigHelper.createNotificationChannel(CHANNEL_ID, AppApplication.instance.getString(R.string.app_name));
    }
}
