/*
 * Closes SingSongActivity's audio settings panel and passes the recorder a flag read from the
 * panel's visibility.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongRecorderToggleClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongRecorderToggleClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View vv) {
        // Visibility is read before dismiss() runs, so the flag reflects the panel's state before
        // this click.
        boolean enable = (activity.audioSettingFragment.getView().getVisibility() == View.GONE);

        activity.audioSettingFragment.dismiss();
        if (activity.recorder != null) {
            activity.recorder.setSettingShowing(enable);
        }
    }
}
