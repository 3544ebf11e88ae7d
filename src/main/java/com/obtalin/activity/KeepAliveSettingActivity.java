/*
 * Settings screen for a keep-alive mode and, on API 33 and above, the notification permission
 * status. The spinner's positions 0, 1 and 2 match the stored values of CONFIG_KEEP_ALIVE_MODE one
 * to one, and any other stored value shows position 0. Picking a different mode writes the
 * preference and sets KeepAliveMonitor.instance.mode. onResume refreshes the notification label
 * and KeepAliveMonitor.instance.notificationEnabled each time the screen returns, so a change made
 * in system settings shows on return.
 */
package com.obtalin.activity;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.KeepAliveMonitor;
import com.obtalin.R;
import com.obtalin.util.Util;
import com.utils.LogUtils;

import java.util.ArrayList;

public class KeepAliveSettingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public Configure configure;
    public TextView notificationStatus;
    public Spinner modeSpinner;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_keep_alive_setting);
        configure = Configure.getInstance();

        notificationStatus = findViewById(R.id.keep_alive_notification_status);
        modeSpinner = findViewById(R.id.keep_alive_mode_spinner);
        View notificationBtn = findViewById(R.id.keep_alive_notification_btn);
        View notificationSetting = findViewById(R.id.setting_keep_alive_notification);
        // The notification row and its button exist only from API 33. onResume makes the same
        // version check for the status label, so all three stay hidden together on older systems.
        if (Build.VERSION.SDK_INT >= 33) {
            notificationSetting.setVisibility(View.VISIBLE);
            notificationBtn.setOnClickListener(new KeepAliveNotificationClickListener(this));
        } else {
            notificationBtn.setVisibility(View.GONE);
            notificationSetting.setVisibility(View.GONE);
        }

        if (modeSpinner != null) {
            ArrayList<String> list = new ArrayList<>();
            // The order of this list defines the stored value: nothing is 0, app is 1 and ktv is
            // 2.
            list.add(getString(R.string.keep_alive_mode_nothing));
            list.add(getString(R.string.keep_alive_mode_app));
            list.add(getString(R.string.keep_alive_mode_ktv));

            ArrayAdapter<String> adapter = new ArrayAdapter<>(modeSpinner.getContext(), R.layout.item_choice_current, R.id.text, list);
            adapter.setDropDownViewResource(R.layout.item_single_choice_text);
            modeSpinner.setAdapter(adapter);
            int pos;
            // With nothing stored, the default 2 selects the third entry. A stored value of, say,
            // 5 falls through to position 0.
            int current = configure.preferences.getInt("CONFIG_KEEP_ALIVE_MODE", 2);
            if (current == 1) {
                pos = 1;
            } else if (current == 2) {
                pos = 2;
            } else {
                pos = 0;
            }
            // The listener is attached only after this initial selection is set.
            modeSpinner.setSelection(pos, false);
            modeSpinner.setDropDownWidth(Util.getScreenWidth());
            modeSpinner.setOnItemSelectedListener(this);
        }

        setTitle(R.string.keep_alive_setting);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= 33) {
            notificationStatus.setVisibility(View.VISIBLE);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Checked on every resume rather than once, so the label and the monitor flag follow a
            // permission change made outside the app.
            if (!manager.areNotificationsEnabled()) {
                LogUtils.debug("KeepAliveSettingActivity", "Notification is not enabled");
                notificationStatus.setText(R.string.keep_alive_notification_off);
                notificationStatus.setTextColor(getColor(R.color.red));
                KeepAliveMonitor.instance.notificationEnabled = false;
            } else {
                notificationStatus.setText(R.string.keep_alive_notification_on);
                notificationStatus.setTextColor(getColor(R.color.green));
                KeepAliveMonitor.instance.notificationEnabled = true;
            }
        } else {
            notificationStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Uses the same default of 2 as when filling the spinner, so an untouched setting compares
        // equal when its position 2 is picked.
        int current = configure.preferences.getInt("CONFIG_KEEP_ALIVE_MODE", 2);
        int pos;
        if (position == 1) {
            pos = 1;
        } else if (position == 2) {
            pos = 2;
        } else {
            pos = 0;
        }
        // Only a real change is written, so picking the current mode again leaves the preference
        // and the monitor unchanged. Position 2 with nothing stored does nothing.
        if (current != pos) {
            SharedPreferences.Editor editor = Configure.getInstance().preferences;
            editor.putInt("CONFIG_KEEP_ALIVE_MODE", pos);
            editor.apply();
            KeepAliveMonitor.instance.mode = pos;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
