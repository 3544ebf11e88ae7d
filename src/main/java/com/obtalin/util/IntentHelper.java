package com.obtalin.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.obtalin.AppApplication;
import com.obtalin.manager.ActivityManager;

/**
 * Opens the app's screens.
 */
public class IntentHelper {
    /** The in-app web page with this title and URL. */
    public static void openWebPage(String title, String url) {
        ActivityManager.startActivity(webPage(title, url));
    }

    /** The in-app web page, from the top screen, whose result comes back under requestCode. */
    public static void startWebActivity(int requestCode, String title, String url) {
        ActivityManager.getInstance().getTopActivity().startActivityForResult(webPage(title, url), requestCode);
    }

    /** The system's settings page of this app. */
    public static void startExperienceSetting() {
        Context context = AppApplication.getAvalibleContext();
        ActivityManager.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static Intent webPage(String title, String url) {
        Intent intent = new Intent();
        intent.setClassName(AppApplication.getAvalibleContext(), "com.obtalin.activity.WebViewActivity");
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        return intent;
    }
}
