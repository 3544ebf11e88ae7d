package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;

import com.obtalin.activity.RechargeActivity;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.IntentHelper;

/**
 * Opens links: app links inside the app, others with whatever the device offers.
 */
public class WebUtils {
    /** Starts a viewer for the link; false when nothing on the device takes it. */
    public static boolean openUri(Uri uri, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** A page whose certificate does not check out is not shown. */
    public static void handleSslError(Activity activity, SslErrorHandler handler) {
        handler.cancel();
    }

    /** A link that opened the app: a web link shows as an in-app page. */
    public static boolean handleUri(Uri uri, Activity activity) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            IntentHelper.openWebPage("", uri.toString());
            return true;
        }
        // the app's purchase link (BaseActivity.openRechargePage): the recharge page
        if ("vendor".equals(scheme) && "/purchase".equals(uri.getPath())) {
            ActivityManager.startActivity(RechargeActivity.class);
            return true;
        }
        return false;
    }
}
