/*
 * Opens the system screen that lists battery optimization exemptions when its view is clicked. If
 * no screen can be started, it falls back to a short on-screen tip.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.obtalin.R;
import com.obtalin.util.TipHelper;

public final class BatteryOptimizationClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    public BatteryOptimizationClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any failure from startActivity is caught, such as no activity handling the settings
        // action on this device, so a click never ends in a crash.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed first, and then the user sees the battery-optimization
            // error tip.
            TipHelper.showTip(R.string.tip_battery_optimization_error, 0);
        }
    }
}
