/*
 * Requests storage or microphone permission through PermissionUtils. When a listener is given, it
 * is wrapped together with the activity, title and message in an AutoPermissionHandlerListener.
 */
package util;

import android.Manifest;
import android.app.Activity;

import com.obtalin.R;
import com.obtalin.util.PermissionUtils;

/**
 * The sing screen's permission requests: storage under request code 3, the microphone under 2.
 */
public class PermissionHelper {
    /**
     * Always the prompt string; resId is ignored, so every permission dialog gets the same title.
     */
    public static String getPermissionTitle(Activity activity, int resId) {
        return activity.getString(R.string.prompt);
    }

    public static String getPermissionMessage(Activity activity, int resId) {
        // The message, unlike the title, does follow resId.
        return activity.getString(resId);
    }

    public static void showStoragePermissionDialog(Activity activity, String title, String message,
                                                   PermissionUtils.OnPermissionHandlerListener listener) {
        // Only WRITE_EXTERNAL_STORAGE is requested; read access is not asked for here.
        PermissionUtils.requestPermissions(activity, 3, auto(activity, title, message, listener), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void showRecordPermissionDialog(Activity activity, String title, String message,
                                                  PermissionUtils.OnPermissionHandlerListener listener) {
        PermissionUtils.requestPermissions(activity, 2, auto(activity, title, message, listener), Manifest.permission.RECORD_AUDIO);
    }

    static PermissionUtils.OnPermissionHandlerListener auto(Activity activity, String title, String message,
                                                            PermissionUtils.OnPermissionHandlerListener listener) {
        // A null listener is passed on as null, so title and message go unused; otherwise all four
        // are wrapped together.
        return listener == null ? null : new PermissionUtils.AutoPermissionHandlerListener(activity, title, message, listener);
    }
}
