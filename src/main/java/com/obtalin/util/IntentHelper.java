package com.obtalin.util;

import android.content.Intent;

import com.obtalin.AppApplication;
import com.obtalin.activity.WebViewActivity;
import com.obtalin.im.model.ChatInfo;
import com.obtalin.im.utils.ChatMsgHelper;
import com.obtalin.manager.ActivityManager;

/**
 * Opens the app's screens.
 */
public class IntentHelper {
    /** Back to the main screen. */
    public static void startHome() {
        ActivityManager.getInstance().startMainActivity();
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
        Intent intent = new Intent(AppApplication.getAvalibleContext(), WebViewActivity.class);
        intent.putExtra("ACTION_WEBVIEW_TITLE", title);
        intent.putExtra("ACTION_WEBVIEW_URL", url);
        return intent;
    }

    /** The space of the user (UserInfoActivity, extras uid and name). */
    public static void openUserSpace(int uid, String name) {
        Intent intent = new Intent();
        intent.setClassName(AppApplication.getAvalibleContext(), "com.obtalin.activity.UserInfoActivity");
        intent.putExtra("uid", uid);
        intent.putExtra("name", name);
        ActivityManager.startActivity(intent);
    }

    /** A chat with the user: the message, when there is one, is sent to the user as text. */
    public static void openChat(int uid, String message) {
        if (!Util.isEmpty(message)) {
            ChatInfo chatInfo = new ChatInfo();
            chatInfo.uid = uid;
            chatInfo.content = message;
            ChatMsgHelper.instance.sendMessage(chatInfo, true);
        }
    }
}
