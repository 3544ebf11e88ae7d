/*
 * Check change handler on the privacy screen. It saves receive_type 0 when checked and 1 when
 * unchecked, and disables the all-person box while checked. It also keeps focusedPersonCb opposite
 * to this box.
 */
package com.obtalin.activity;

import android.widget.CompoundButton;

import com.obtalin.Configure;
import com.tencent.mmkv.MMKV;

public final class ReceiveTypeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SecretActivity activity;

    public ReceiveTypeCheckListener(SecretActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            MMKV mmkv = Configure.getInstance().preferences;
            mmkv.putInt("receive_type", 0);
            mmkv.apply();
            activity.allPersonCb.setEnabled(false);
        } else {
            MMKV mmkv = Configure.getInstance().preferences;
            mmkv.putInt("receive_type", 1);
            mmkv.apply();
            activity.allPersonCb.setEnabled(true);
        }
        // setChecked is only called when both boxes match, so an already opposite box gets no
        // extra change event.
        if (activity.focusedPersonCb.isChecked() == isChecked) {
            activity.focusedPersonCb.setChecked(!isChecked);
        }
    }
}
