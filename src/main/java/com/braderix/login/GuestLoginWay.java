/*
 * Device-only login. startLogin skips any screen and hands this object straight to
 * LoginController, and buildParams sends login type 4 with the device id.
 */
package com.braderix.login;

import android.app.Activity;

import com.obtalin.AppApplication;
import com.obtalin.controller.LoginController;
import com.obtalin.url.URLParam;

import util.LogFormatter;

/**
 * A login as this device, with no account.
 */
public class GuestLoginWay extends LoginWay {
    @Override
    public final String getTokenPrefix(int startTime) {
        return LogFormatter.append(startTime, "Guest_");
    }

    @Override
    public final URLParam buildParams() {
        URLParam urlParam = new URLParam("user._login");
        urlParam.put("type", String.valueOf(4));
        urlParam.put("deviceId", AppApplication.getDeviceUid());
        return urlParam;
    }

    @Override
    public final String getName() {
        return "Guest";
    }

    /**
     * Guest login takes no arguments, so any that are passed are ignored.
     */
    @Override
    public final void setLoginArgs(String... args) {
    }

    @Override
    public final LoginWay startLogin(Activity activity, Object... args) {
        LoginController.getInstance().login(this);
        return this;
    }
}
