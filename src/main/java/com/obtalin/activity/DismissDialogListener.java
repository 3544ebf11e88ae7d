/*
 * Holds one alert dialog and dismisses it, allowing state loss, when the clicked view fires.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.dialog.AlertDialog;

public final class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
