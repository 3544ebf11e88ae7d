/*
 * Builds an account-and-password login request and opens the account login screen. startLogin
 * launches the screen by class name, prefilled from an optional AccountInfo. setLoginArgs stores
 * the credentials, and buildParams later sends them with login type 1.
 */
package com.braderix.login;

import android.app.Activity;
import android.content.Intent;

import com.obtalin.model.gson.AccountInfo;
import com.obtalin.url.URLParam;
import com.utils.Utils;

import util.LogFormatter;

/**
 * Account and password, typed on the account login screen; the password goes as its MD5.
 */
public class AccountLoginWay extends LoginWay {
    public String account;
    public String password;

    @Override
    public final String getTokenPrefix(int startTime) {
        return LogFormatter.append(startTime, "Account_");
    }

    @Override
    public final URLParam buildParams() {
        URLParam urlParam = new URLParam("user._login");
        urlParam.put("type", String.valueOf(1));
        urlParam.put("account", account);
        // A null password is hashed as an empty string, so the request always carries a password
        // field.
        urlParam.put("password", Utils.md5(password == null ? "" : password));
        return urlParam;
    }

    @Override
    public final String getName() {
        return "Account";
    }

    @Override
    public final void setLoginArgs(String... args) {
        // Arguments that are not given leave their field null: one argument sets only the account.
        account = args.length > 0 ? args[0] : null;
        password = args.length > 1 ? args[1] : null;
    }

    /** args: an optional AccountInfo to fill in, then whether this is an account switch. */
    @Override
    public final LoginWay startLogin(Activity activity, Object... args) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.obtalin.activity.AccountLoginActivity");
        if (args.length > 0 && args[0] instanceof AccountInfo) {
            intent.putExtra("account", ((AccountInfo) args[0]).account);
        }
        // A second argument other than Boolean.TRUE, or no second argument, counts as not
        // switching accounts.
        intent.putExtra("isChangeAccount", args.length > 1 && Boolean.TRUE.equals(args[1]));
        activity.startActivity(intent);
        return this;
    }
}
