/*
 * Asks the user to confirm cancelling the current recording in SingSongActivity.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.Alert;

public final class SingSongCancelRecordClickListener implements View.OnClickListener {
    public final SingSongActivity activity;

    public SingSongCancelRecordClickListener(SingSongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is stored on the activity so that activity.dismissDialog() can close it from
        // either button.
        activity.dialogFragment = Alert.showConfirmDialog(activity, activity.getString(R.string.title_tip),
                activity.getString(R.string.is_cancel_record), activity.getString(R.string.ok), activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the record state changes to 2.
                activity.dismissDialog();
                activity.changeRecordState(2);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing cancel only closes the dialog and leaves the record state unchanged.
                activity.dismissDialog();
            }
        });
    }
}
