/*
 * Check change handler that keeps allPersonCb opposite to this box. It disables focusedPersonCb
 * while this box is checked and enables it when unchecked.
 */
package com.obtalin.activity;

import android.widget.CompoundButton;

public final class SecretCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SecretActivity activity;

    public SecretCheckListener(SecretActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked is only called when the two boxes match, so an already opposite box raises no
        // change event.
        if (activity.allPersonCb.isChecked() == isChecked) {
            activity.allPersonCb.setChecked(!isChecked);
        }
        if (!isChecked) {
            activity.focusedPersonCb.setEnabled(true);
        } else {
            activity.focusedPersonCb.setEnabled(false);
        }
    }
}
