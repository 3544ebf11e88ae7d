/*
 * Asks the user to confirm ending the current recording in SingSongActivity.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.Alert;

public final class SingSongOverRecordClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongOverRecordClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless a take is being recorded.
        if (activity.isRecording()) {
            // The dialog is stored on the activity so that activity.dismissDialog() can close it
            // from either button.
            activity.dialogFragment = Alert.showConfirmDialog(activity, activity.getString(R.string.title_tip),
                    activity.getString(R.string.is_over_record), activity.getString(R.string.done), activity.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming closes the dialog first and then moves the record state to 3.
                    activity.dismissDialog();
                    activity.changeRecordState(3);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog and leaves the record state unchanged.
                    activity.dismissDialog();
                }
            });
        }
    }
}
