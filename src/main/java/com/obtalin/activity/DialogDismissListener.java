/*
 * Click handler whose only action is to dismiss the alert dialog it was constructed with;
 * MyAccount uses it for the quit dialog's cancel button.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.dialog.AlertDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
