package com.obtalin.util;

import android.content.Intent;

import com.obtalin.AppApplication;
import com.obtalin.manager.ActivityManager;

/**
 * Opens the app's screens.
 */
public class IntentHelper {
    /** The in-app web page with this title and URL. */
    public static void openWebPage(String title, String url) {
        Intent intent = new Intent();
        intent.setClassName(AppApplication.getAvalibleContext(), "com.obtalin.activity.WebViewActivity");
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        ActivityManager.startActivity(intent);
    }
}
