/*
 * Dialog button handler on the sing screen that dismisses the dialog, then switches the recording
 * state to 4.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongStopClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongStopClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissDialog();
        activity.changeRecordState(4);
    }
}
