package com.obtalin.util;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obtalin.AppApplication;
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

    /** A message with OK and cancel on a screen; OK closes it and runs the confirm listener. */
    public static class Builder {
        public final FragmentActivity activity;
        public String message;
        public View.OnClickListener confirmListener;

        public Builder(Context activity) {
            this.activity = (FragmentActivity) activity;
        }

        public final Builder setMessage(int resId) {
            message = activity.getString(resId);
            return this;
        }

        public final AlertDialog show() {
            final AlertDialog dialog = AlertDialog.newInstance(null, message, activity.getString(android.R.string.ok),
                    activity.getString(android.R.string.cancel), true);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismissAllowingStateLoss();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
            dialog.show(activity.getSupportFragmentManager(), null);
            return dialog;
        }
    }

    public static AlertLoadingDialog showLoadingDialog(Context activity, String message, View.OnClickListener cancelListener) {
        AlertLoadingDialog dialog = AlertLoadingDialog.newInstance(message, cancelListener);
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        return dialog;
    }
}
