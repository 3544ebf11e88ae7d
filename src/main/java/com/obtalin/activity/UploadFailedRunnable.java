/*
 * Shows an upload-failed tip with the given reason on the top screen. If that screen is the photo
 * wall and no uploads are left pending, it also closes the wall's loading dialog.
 */
package com.obtalin.activity;

import android.app.Activity;

import com.obtalin.R;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.TipHelper;

/**
 * Tells that a photo upload failed; when it was the last one running, the wall's upload dialog
 * closes.
 */
public final class UploadFailedRunnable implements Runnable {
    public final Object callback;
    public final String resultDesc;

    public UploadFailedRunnable(Object callback, String resultDesc) {
        this.callback = callback;
        this.resultDesc = resultDesc;
    }

    @Override
    public void run() {
        Activity top = ActivityManager.getInstance().getTopActivity();
        TipHelper.showTip(top.getString(R.string.upload_failed) + " " + resultDesc, 0);
        if (top instanceof PhotoActivity) {
            PhotoActivity activity = (PhotoActivity) top;
            if (activity.pendingUploads <= 0 && activity.loadingDialog != null) {
                // The state-loss variant does not throw if the screen has already saved its state.
                activity.loadingDialog.dismissAllowingStateLoss();
            }
        }
    }
}
