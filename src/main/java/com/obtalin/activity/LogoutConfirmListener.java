/*
 * Click handler for a confirm button: it calls AppApplication.logoutAndRestart() first and then
 * dismisses the dialog it was constructed with.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.AppApplication;
import com.obtalin.dialog.AlertDialog;

public final class LogoutConfirmListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public LogoutConfirmListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppApplication.logoutAndRestart();
        dialog.dismiss();
    }
}
