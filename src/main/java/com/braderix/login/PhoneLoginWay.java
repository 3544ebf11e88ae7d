/*
 * Phone-number login. startLogin opens PhoneLoginActivity, prefilled from an optional AccountInfo.
 * setLoginArgs stores the area code, the number and the verification code, and buildParams sends
 * them with login type 3.
 */
package com.braderix.login;

import android.app.Activity;
import android.content.Intent;

import com.obtalin.activity.PhoneLoginActivity;
import com.obtalin.model.gson.AccountInfo;
import com.obtalin.url.URLParam;

import util.LogFormatter;

/**
 * A phone number and the code the server sent to it.
 */
public class PhoneLoginWay extends LoginWay {
    public String areaCode;
    public String phoneNumber;
    public String verifyCode;

    @Override
    public final String getTokenPrefix(int startTime) {
        return LogFormatter.append(startTime, "Phone_");
    }

    @Override
    public final URLParam buildParams() {
        URLParam urlParam = new URLParam("user._login");
        urlParam.put("type", String.valueOf(3));
        urlParam.put("area", areaCode);
        urlParam.put("phone", phoneNumber);
        urlParam.put("code", verifyCode);
        return urlParam;
    }

    @Override
    public final String getName() {
        return "Phone";
    }

    @Override
    public final void setLoginArgs(String... args) {
        // Arguments are read by position; any that are not given leave their field null.
        areaCode = args.length > 0 ? args[0] : null;
        phoneNumber = args.length > 1 ? args[1] : null;
        verifyCode = args.length > 2 ? args[2] : null;
    }

    /** args: an optional AccountInfo ("area-phone" as its account), then whether this is an account switch. */
    @Override
    public final LoginWay startLogin(Activity activity, Object... args) {
        Intent intent = new Intent(activity, PhoneLoginActivity.class);
        if (args.length > 0 && args[0] instanceof AccountInfo && ((AccountInfo) args[0]).account != null) {
            // Splits at the first dash only: the account "44-7000-1" gives area "44" and phone
            // "7000-1". An account with no dash prefills nothing.
            String[] parts = ((AccountInfo) args[0]).account.split("-", 2);
            if (parts.length == 2) {
                intent.putExtra("AREA_CODE", parts[0]);
                intent.putExtra("PHONE_NUM", parts[1]);
            }
        }
        // Only Boolean.TRUE as the second argument marks an account switch.
        intent.putExtra("IS_CHANGE_TO_ACCOUNT", args.length > 1 && Boolean.TRUE.equals(args[1]));
        activity.startActivity(intent);
        return this;
    }
}
