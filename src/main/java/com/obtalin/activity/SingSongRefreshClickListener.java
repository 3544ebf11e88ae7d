/*
 * Dialog button handler on the sing screen that only dismisses the dialog and leaves the recording
 * state unchanged.
 */
package com.obtalin.activity;

import android.view.View;

public final class SingSongRefreshClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongRefreshClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.dismissDialog();
    }
}
