/*
 * Confirms leaving the app from an exit dialog: it releases the activity's app resources, closes
 * the dialog, then finishes the activity.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.dialog.AlertDialog;

public final class ExitConfirmClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final AlertDialog dialog;

    public ExitConfirmClickListener(BaseActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.releaseAppResources();
        // The dialog is dismissed before finish() so that its window is not still attached when
        // the activity goes away.
        dialog.dismiss();
        activity.finish();
    }
}
