package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.Alert;

/**
 * Confirms clearing the cache: closes the question, shows the waiting dialog and clears on a
 * background thread (ClearCacheTask closes the dialog when done).
 */
public final class ClearCacheConfirmListener implements View.OnClickListener {
    public final SettingActivity activity;

    public ClearCacheConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SettingActivity host = activity;
        if (host.alertDialog != null) {
            host.alertDialog.dismiss();
            host.alertDialog = null;
        }
        host.loadingDialog = Alert.showLoadingDialog(host, host.getString(R.string.clearing_cache),
                new SettingCacheClickListener(host));
        new Thread(new ClearCacheTask(host)).start();
    }
}
