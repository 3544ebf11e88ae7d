/*
 * Keeps one listener per request code in a static map. requestPermissions stores the listener and
 * asks the system. onRequestPermissionsResult, which relies on the activity passing its result in,
 * takes the listener out and reports a grant or a refusal. AutoPermissionHandlerListener wraps a
 * listener so a refusal also shows a toast. SimplePermissionListener lets callers handle only the
 * grant. The second requestPermissions overload first finds which permissions are missing: it
 * calls back at once when none are, and otherwise requests through code 4.
 */
package com.obtalin.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obtalin.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks for permissions and tells the listener given with the request how it went.
 */
public class PermissionUtils {
    /**
     * A second request with the same code, made before the first result arrives, replaces the
     * first listener. The map is static, so an entry outlives its activity until a result removes
     * it.
     */
    public static final HashMap<Integer, OnPermissionHandlerListener> handlers = new HashMap<>();

    public interface OnPermissionHandlerListener {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode, String[] permissions);
    }

    /** The explanation of a permission, from its string resource. */
    public static String getPermissionTip(int resId, Context context) {
        return context.getString(resId);
    }

    /** Whether any of the permissions is not granted yet. */
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // Stops at the first permission that is not granted. An empty array gives false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the outcome on to the listener; a refusal also shows why the permission is needed.
     */
    public static class AutoPermissionHandlerListener implements OnPermissionHandlerListener {
        public final Activity activity;
        public final String title;
        public final String message;
        public final OnPermissionHandlerListener listener;

        public AutoPermissionHandlerListener(Activity activity, String title, String message, OnPermissionHandlerListener listener) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.listener = listener;
        }

        @Override
        public void onPermissionGranted(int requestCode) {
            listener.onPermissionGranted(requestCode);
        }

        @Override
        public void onPermissionDenied(int requestCode, String[] permissions) {
            // message is the toast's text. Through the overload below it equals tips.
            TipHelper.showTip(message, Toast.LENGTH_LONG);
            listener.onPermissionDenied(requestCode, permissions);
        }
    }

    public static void requestPermissions(Activity activity, int requestCode, OnPermissionHandlerListener listener, String... permissions) {
        // With no listener nothing is stored, so onRequestPermissionsResult later ignores this
        // request's result.
        if (listener != null) {
            handlers.put(requestCode, listener);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Uses remove rather than get, so each stored listener is called at most once and is not
        // kept afterwards.
        OnPermissionHandlerListener listener = handlers.remove(requestCode);
        if (listener == null) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        // grantResults and permissions are matched by index.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty grantResults, as after a cancelled request, is reported as denied with an empty
        // array. Example: {GRANTED, DENIED} for {RECORD_AUDIO, WRITE_EXTERNAL_STORAGE} reports
        // denied with WRITE_EXTERNAL_STORAGE alone.
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onPermissionGranted(requestCode);
        } else {
            listener.onPermissionDenied(requestCode, denied.toArray(new String[0]));
        }
    }
    /** Calls onGranted once the permissions are granted. */
    public abstract static class SimplePermissionListener implements OnPermissionHandlerListener {
        public abstract void onGranted(int requestCode);

        @Override
        public void onPermissionGranted(int requestCode) {
            onGranted(requestCode);
        }

        /**
         * Refusals are dropped, so subclasses only ever hear of a grant.
         */
        @Override
        public void onPermissionDenied(int requestCode, String[] permissions) {
        }
    }

    /** The permissions behind a permission explanation resource. */
    public static String[] getPermissions(int resId, Context context) {
        if (resId == R.string.permission_record_audio) {
            return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (resId == R.string.permission_record_audio_only) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
        // Any other resource id, unknown ones included, falls back to storage permission alone.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * Same as getPermissionTip, with the arguments in the other order.
     */
    public static String getPermissionTips(Context context, int resId) {
        return getPermissionTip(resId, context);
    }

    /** Asks for what is not granted yet (request 4); a refusal shows tips. */
    public static void requestPermissions(Activity activity, String[] permissions, String tips, OnPermissionHandlerListener listener) {
        // Only the missing permissions are requested, so a later denied list names only those.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Called synchronously, before this method returns, when nothing is missing.
            listener.onPermissionGranted(4);
        } else {
            // tips is passed as both title and message, so it is the text the refusal toast shows.
            // Because the code is fixed at 4, a second call before the result arrives replaces the
            // pending listener.
            requestPermissions(activity, 4, new AutoPermissionHandlerListener(activity, tips, tips, listener), missing.toArray(new String[0]));
        }
    }
}
