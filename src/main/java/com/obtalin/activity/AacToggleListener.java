/*
 * Debug screen click handler that flips the AAC check box and saves its new state to the shared
 * preferences under enable_aac.
 */
package com.obtalin.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obtalin.Configure;
import com.obtalin.R;

public final class AacToggleListener implements View.OnClickListener {
    public final DebugActivity activity;

    public AacToggleListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CompoundButton tb = (CheckBox) activity.findViewById(R.id.cb_use_aac);
        tb.setChecked(!tb.isChecked());
        // The state is read after the flip, so the stored value always matches what the box now
        // shows.
        com.obtalin.util.PreferenceUtils.putBoolean(Configure.getInstance().preferences, "enable_aac", tb.isChecked());
    }
}
