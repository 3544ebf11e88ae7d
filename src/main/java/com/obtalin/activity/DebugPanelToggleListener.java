/*
 * Debug click handler that hides the audio settings panel when it is visible and shows it
 * otherwise, so one button toggles it.
 */
package com.obtalin.activity;

import android.view.View;

public final class DebugPanelToggleListener implements View.OnClickListener {
    public final DebugActivity activity;

    public DebugPanelToggleListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.audioSettingFragment.isVisible()) {
            activity.audioSettingFragment.dismiss();
        } else {
            activity.audioSettingFragment.showPanel();
        }
    }
}
