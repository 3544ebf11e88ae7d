/*
 * Closes the settings alert dialog if one is showing, and clears the field so later null checks
 * see that no dialog is open.
 */
package com.obtalin.activity;

import android.view.View;

public final class SettingDismissDialogListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingDismissDialogListener(SettingActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        SettingActivity host = activity;
        if (host.alertDialog != null) {
            host.alertDialog.dismiss();
            host.alertDialog = null;
        }
    }
}
