package com.obtalin.util;

import android.view.View;

import com.obtalin.activity.BaseActivity;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;

/**
 * Shows the app's dialogs on a screen.
 */
public class Alert {
    public static AlertDialog showAlert(BaseActivity activity, String title, String message, String ok, View.OnClickListener listener) {
        AlertDialog dialog = AlertDialog.newInstance(title, message, ok, null, false);
        dialog.setButtonClickListener(listener);
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }

    public static AlertLoadingDialog showLoadingDialog(BaseActivity activity, String message, View.OnClickListener cancelListener) {
        AlertLoadingDialog dialog = AlertLoadingDialog.newInstance(message, cancelListener);
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }
}
