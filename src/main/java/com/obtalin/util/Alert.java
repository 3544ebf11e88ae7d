/*
 * Builds the app's AlertDialog and AlertLoadingDialog fragments, wires their button listeners and
 * shows them through a screen's fragment manager. Each method returns the dialog so the caller can
 * dismiss it later. The resource-id overloads resolve their texts with the application context,
 * target whatever screen ActivityManager reports on top, and then delegate to the String versions.
 * Builder gathers its texts first and shows the dialog on demand.
 */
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
        // Passes a null cancel text, unlike the confirm variants.
        AlertDialog dialog = AlertDialog.newInstance(title, message, ok, null, false);
        dialog.setButtonClickListener(listener);
        // Shown with no fragment tag.
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }

    /** On the top screen, with the texts of these string resources. */
    public static AlertDialog showAlert(int title, int message, int ok, View.OnClickListener listener) {
        // The strings come from the application context, so these overloads work where no screen
        // context is at hand. A top screen must exist, since its fragment manager shows the
        // dialog.
        Context context = AppApplication.getAvalibleContext();
        return showAlert(ActivityManager.getInstance().getTopActivity(), context.getString(title),
                context.getString(message), context.getString(ok), listener);
    }

    /** A question with OK and cancel; each listener closes the dialog itself. */
    public static AlertDialog showConfirmDialog(BaseActivity activity, String title, String message, String ok, String cancel,
                                                View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        AlertDialog dialog = AlertDialog.newInstance(title, message, ok, cancel, true);
        dialog.setButtonClickListener(confirmListener);
        dialog.setNegativeClickListener(cancelListener);
        dialog.show(activity.getSupportFragmentManager(), null);
        return dialog;
    }

    /** On the top screen, with the texts of these string resources and a cancel button. */
    public static AlertDialog showConfirmDialog(int title, int message, int ok, View.OnClickListener confirmListener,
                                                View.OnClickListener cancelListener) {
        Context context = AppApplication.getAvalibleContext();
        // Here the cancel text is always the app's cancel string.
        return showConfirmDialog(ActivityManager.getInstance().getTopActivity(), context.getString(title),
                context.getString(message), context.getString(ok), context.getString(R.string.cancel), confirmListener, cancelListener);
    }

    /** A message with a confirm and a cancel button; confirming closes it, then runs confirmListener. */
    public static class Builder {
        public final BaseActivity activity;
        public String message;
        public String confirmText;
        public View.OnClickListener confirmListener;

        /**
         * The confirm text is the app's OK string until setConfirmText replaces it. The message
         * stays null unless setMessage is called.
         */
        public Builder(BaseActivity activity) {
            this.activity = activity;
            this.confirmText = activity.getString(R.string.ok);
        }

        public final void setMessage(int resId) {
            message = activity.getString(resId);
        }

        public final void setConfirmText(int resId) {
            confirmText = activity.getString(resId);
        }

        /**
         * Call this after the setters: the texts are read only now, so later setter calls do not
         * change a dialog already shown.
         */
        public final AlertDialog show() {
            // No title, and a fixed cancel text.
            final AlertDialog dialog = AlertDialog.newInstance(null, message, confirmText, activity.getString(R.string.cancel), true);
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener can open
                    // another dialog without this one still on screen. The state-loss variant
                    // keeps the dismiss from throwing once the screen has saved its state.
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

    /** On the top screen. */
    public static AlertDialog showTopAlert(String title, String message, String ok, View.OnClickListener listener) {
        // The cast requires the top screen to be a BaseActivity.
        return showAlert((BaseActivity) ActivityManager.getInstance().getTopActivity(), title, message, ok, listener);
    }

    public static AlertLoadingDialog showLoadingDialog(Context activity, String message, View.OnClickListener cancelListener) {
        AlertLoadingDialog dialog = AlertLoadingDialog.newInstance(message, cancelListener);
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        return dialog;
    }
}
