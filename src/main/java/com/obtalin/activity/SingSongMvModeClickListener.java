/*
 * Offers a switch to MV mode while SingSongActivity is recording in the NORMAL type. It does this
 * by showing a confirm dialog that is wired to SingSongStopClickListener and
 * SingSongRefreshClickListener.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.Alert;

public final class SingSongMvModeClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongMvModeClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // In any other record type the click does nothing.
        if (activity.recordType == SingSongActivity.RecordType.NORMAL) {
            // The dialog is kept on the activity so its dismissDialog() can close it later.
            activity.dialogFragment = Alert.showConfirmDialog(R.string.title_tip, R.string.sure_change_to_mv_mode, R.string.ok,
                    new SingSongStopClickListener(activity), new SingSongRefreshClickListener(activity));
        }
    }
}
