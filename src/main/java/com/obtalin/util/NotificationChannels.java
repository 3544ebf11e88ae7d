package com.obtalin.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import app.compat.ColorConfigHelper;

import com.obtalin.AppApplication;
import com.obtalin.R;

/**
 * App helper: the app's notification channel.
 */
public final class NotificationChannels {
    public static final String CHANNEL_ID = "obtalin";

    /** The app's notification channel, if it was created before. */
    public static NotificationChannel existing(NotificationManager manager) {
        return manager.getNotificationChannel(CHANNEL_ID);
    }

    /** A new notification channel for the app's notifications. */
    public static NotificationChannel create() {
        return ColorConfigHelper.createNotificationChannel(CHANNEL_ID, AppApplication.instance.getString(R.string.app_name));
    }
}
