package com.obtalin.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obtalin.AppApplication;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.manager.ActivityManager;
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

    /** On the top screen, with the texts of these string resources. */
    public static AlertDialog showAlert(int title, int message, int ok, View.OnClickListener listener) {
        Context context = AppApplication.getAvalibleContext();
        return showAlert((BaseActivity) ActivityManager.getInstance().getTopActivity(), context.getString(title),
                context.getString(message), context.getString(ok), listener);
    }

    /** On the top screen. */
    public static AlertDialog showTopAlert(String title, String message, String ok, View.OnClickListener listener) {
        return showAlert((BaseActivity) ActivityManager.getInstance().getTopActivity(), title, message, ok, listener);
    }

    public static AlertLoadingDialog showLoadingDialog(Context activity, String message, View.OnClickListener cancelListener) {
        AlertLoadingDialog dialog = AlertLoadingDialog.newInstance(message, cancelListener);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        return dialog;
    }
    /** OK and cancel buttons, each with its listener. */
    public static AlertDialog showConfirmDialog(BaseActivity activity, String title, String message, String ok, String cancel,
                                                View.OnClickListener okListener, View.OnClickListener cancelListener) {
        AlertDialog dialog = AlertDialog.newInstance(title, message, ok, cancel, true);
        dialog.setButtonClickListener(okListener);
        dialog.setNegativeClickListener(cancelListener);
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }

    /** On the top screen, with these string resources and the cancel text. */
    public static AlertDialog showResConfirmDialog(int title, int message, int ok, View.OnClickListener okListener,
                                                   View.OnClickListener cancelListener) {
        Context context = AppApplication.getAvalibleContext();
        return showConfirmDialog((BaseActivity) ActivityManager.getInstance().getTopActivity(), context.getString(title),
                context.getString(message), context.getString(ok), context.getString(R.string.cancel), okListener, cancelListener);
    }
}
