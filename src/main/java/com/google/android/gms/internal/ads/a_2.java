package com.google.android.gms.internal.ads;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * App helper: the app's notification channel, if it was created before.
 */
public final class a_2 {
    public static NotificationChannel A(NotificationManager manager) {
        return manager.getNotificationChannel(com.google.android.exoplayer2.util.b.CHANNEL_ID);
    }
}
