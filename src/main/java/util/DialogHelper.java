/*
 * Thin wrappers that forward to Alert. The confirm and alert forms cast the given context to
 * BaseActivity, and the loading form accepts any context. The resource-id form needs no context
 * from the caller: it resolves its four strings through the application context and shows on the
 * top activity.
 */
package util;

import android.content.Context;
import android.view.View;

import com.obtalin.activity.BaseActivity;
import com.obtalin.dialog.AlertDialog;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.util.Alert;

/**
 * The sing screen's dialogs, shown through Alert.
 */
public class DialogHelper {
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String ok, String cancel,
                                                View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Throws ClassCastException if the context is not a BaseActivity, for example the
        // application context.
        return Alert.showConfirmDialog((BaseActivity) context, title, message, ok, cancel, okListener, cancelListener);
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, String ok, View.OnClickListener listener) {
        return Alert.showAlert((BaseActivity) context, title, message, ok, listener);
    }

    public static AlertLoadingDialog showLoadingDialog(Context context, String message, View.OnClickListener cancelListener) {
        // The context is passed uncast, so any Context works here.
        return Alert.showLoadingDialog(context, message, cancelListener);
    }
    public static AlertDialog showResConfirmDialog(int title, int message, int ok, int cancel,
                                                   View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Context context = com.obtalin.AppApplication.getAvalibleContext();
        // The top activity must be a BaseActivity or the cast throws. The strings come from the
        // application context, not from that activity.
        return Alert.showConfirmDialog((BaseActivity) com.obtalin.manager.ActivityManager.getInstance().getTopActivity(),
                context.getString(title), context.getString(message), context.getString(ok), context.getString(cancel),
                okListener, cancelListener);
    }
}
