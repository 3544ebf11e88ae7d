/*
 * Runnable that does one of two jobs, chosen by type, with the two untyped arguments cast to match
 * that job. Type 0 resumes a saved account from SplashActivity. Any other type loads an animation
 * through AnimationFileManager.
 */
package com.obtalin.activity;

import android.text.TextUtils;

import com.braderix.login.LoginWay;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.AnimationFileManager;
import com.obtalin.manager.LoginManger;
import com.obtalin.model.gson.AccountInfo;
import com.utils.LogUtils;

public final class SplashLoginRunnable implements Runnable {
    public final int type;
    public final Object someData;
    public final Object someData2;

    public SplashLoginRunnable(int type, Object someData, Object someData2) {
        this.type = type;
        this.someData = someData;
        this.someData2 = someData2;
    }

    @Override
    public void run() {
        switch (type) {
        case 0:
            // For type 0, someData must be the SplashActivity and someData2 the saved AccountInfo,
            // or the casts throw.
            SplashActivity splashActivity = (SplashActivity) someData;
            AccountInfo account = (AccountInfo) someData2;
            LogUtils.debug("SplashActivity", "Sp account:" + account.account);
            LoginWay way = LoginWay.getWay(account.loginWay);
            // If the saved login way is not recognised, the code goes straight to finishing the
            // splash screen.
            if (way != null) {
                // A saved uid above 0 together with a non-empty token logs in directly, saves the
                // uid and enters the app. The return skips the splash finish() below. For example,
                // uid 0 or an empty token leads to startLogin instead.
                if (account.uid > 0 && !TextUtils.isEmpty(account.token)) {
                    LoginController.getInstance().login(way, account);
                    LoginManger.getInstance().saveUid(account.uid);
                    ActivityManager.getInstance().getClass();
                    ActivityManager.enterApp();
                    return;
                }
                // Without usable saved credentials, the login way's own flow starts, and then the
                // splash screen finishes.
                way.startLogin(splashActivity, account, Boolean.TRUE);
            }
            splashActivity.finish();
            break;
        default:
            // Here someData must be an AnimationFileManager and someData2 a String name.
            AnimationFileManager.loadAnimation((AnimationFileManager) someData, (String) someData2, false);
            break;
        }
    }
}
