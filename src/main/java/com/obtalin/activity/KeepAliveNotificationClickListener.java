/*
 * Opens the system notification settings page for this app from the keep-alive settings screen.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

public final class KeepAliveNotificationClickListener implements View.OnClickListener {
    public final KeepAliveSettingActivity activity;

    public KeepAliveNotificationClickListener(KeepAliveSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
        // EXTRA_APP_PACKAGE tells the settings screen which app's notification options to show.
        // Here that is the activity's own package.
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

        activity.startActivity(intent);
    }
}
