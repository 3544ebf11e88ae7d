/*
 * Debug click handler that flips the use_original check box and stores its new state under the
 * sing_mode preference key.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obtalin.Configure;
import com.obtalin.R;

public final class OriginalSingToggleListener implements View.OnClickListener {
    public final DebugActivity activity;

    public OriginalSingToggleListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CompoundButton tb = (CheckBox) activity.findViewById(R.id.cb_use_original);
        tb.setChecked(!tb.isChecked());
        // The value is saved after the flip, so the stored value is the state the box now shows.
        com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "sing_mode", tb.isChecked());
    }
}
