/*
 * Starts a database backup when clicked. It closes the confirmation dialog, shows a loading dialog
 * and runs BackupDatabaseTask on a new thread, and that task later dismisses the loading dialog.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.Alert;

public final class BackupClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public BackupClickListener(SettingActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        SettingActivity host = activity;
        // Nulling the field after dismissing means other handlers that test it for null won't
        // dismiss the same dialog again.
        if (host.alertDialog != null) {
            host.alertDialog.dismiss();
            host.alertDialog = null;
        }
        host.loadingDialog = Alert.showLoadingDialog(
            host,
            host.getString(R.string.backing_up),
            new EmptyClickListener()
        );
        new Thread(new BackupDatabaseTask(host)).start();
    }
}
