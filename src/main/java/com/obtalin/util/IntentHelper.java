package com.obtalin.util;

import android.content.Intent;

import com.obtalin.AppApplication;
import com.obtalin.activity.ShopProductListActivity;
import com.obtalin.manager.ActivityManager;

/**
 * Opens the app's screens.
 */
public class IntentHelper {
    /** Back to the main screen. */
    public static void startHome() {
        ActivityManager.getInstance().startMainActivity();
    }

    /** The shop's product list. */
    public static void openShop() {
        ActivityManager.startActivity(ShopProductListActivity.class);
    }

    /** The in-app web page with this title and URL. */
    public static void openWebPage(String title, String url) {
        ActivityManager.startActivity(webPage(title, url));
    }

    /** The in-app web page, from the top screen, whose result comes back under requestCode. */
    public static void startWebActivity(int requestCode, String title, String url) {
        ActivityManager.getInstance().getTopActivity().startActivityForResult(webPage(title, url), requestCode);
    }

    public static Intent webPage(String title, String url) {
        Intent intent = new Intent();
        intent.setClassName(AppApplication.getAvalibleContext(), "com.obtalin.activity.WebViewActivity");
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        return intent;
    }
}
