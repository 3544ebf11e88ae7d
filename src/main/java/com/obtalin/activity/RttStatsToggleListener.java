/*
 * Debug click handler that flips the show RTT statistics check box and saves its new state under
 * ktv_send_statistics.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obtalin.Configure;
import com.obtalin.R;

public final class RttStatsToggleListener implements View.OnClickListener {
    public final DebugActivity activity;

    public RttStatsToggleListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CompoundButton tb = (CheckBox) activity.findViewById(R.id.cb_show_rtt_statistics);
        tb.setChecked(!tb.isChecked());
        // The saved value is read after the flip, so it matches the box.
        com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "ktv_send_statistics", tb.isChecked());
    }
}
