package com.obtalin.activity;

import android.view.View;

import com.obtalin.dialog.AlertDialog;
import com.obtalin.model.UserInfo;

/**
 * The reported-account warning was read: it closes, and this session does not show it again.
 */
public final class AlertDismissClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final UserInfo userInfo;

    public AlertDismissClickListener(AlertDialog dialog, UserInfo userInfo) {
        this.dialog = dialog;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        userInfo.accountState = 0;
        dialog.dismissAllowingStateLoss();
    }
}
