/*
 * Toggles SingSongActivity's audio settings panel and tells the recorder whether settings are now
 * showing.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongRecordToggleClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongRecordToggleClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A panel whose view is GONE is treated as closed. In that case enable is true, the panel
        // is shown, and the recorder is told settings are showing.
        boolean enable = (activity.audioSettingFragment.getView().getVisibility() == View.GONE);

        if (enable) {
            activity.audioSettingFragment.showPanel();
        } else {
            activity.audioSettingFragment.dismiss();
        }


        // The recorder may not exist yet, and in that case only the panel changes.
        if (activity.recorder != null) {
            activity.recorder.setSettingShowing(enable);
        }
    }
}
