package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.SslErrorHandler;

import com.obtalin.activity.GoToPrepaidTask;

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

    /**
     * An app link (the manifest's VIEW filter, or a link in an in-app page):
     * vendor://vendor.example/purchase opens the recharge page. Other links are left to the caller.
     */
    public static boolean handleUri(Uri uri, Activity activity) {
        if (uri != null && "vendor".equals(uri.getScheme()) && "vendor.example".equals(uri.getHost())
                && "/purchase".equals(uri.getPath())) {
            new GoToPrepaidTask().run();
            return true;
        }
        return false;
    }
}
