package com.obtalin.controller;

import com.braderix.login.AccountLoginWay;
import com.braderix.login.GuestLoginWay;
import com.braderix.login.LoginWay;
import com.braderix.login.PhoneLoginWay;
import com.http.Response;
import com.obtalin.AppApplication;
import com.obtalin.AppData;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.activity.UserHandlerActivity;
import com.obtalin.event.EventData;
import com.obtalin.manager.ActivityManager;
import com.obtalin.manager.LoginManger;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.model.gson.AccountInfo;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.LogUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Logs in with a LoginWay: its parameters go to the server as task 4001, and the reply makes the
 * session. Event 2001 tells that a login started, 2002 how it ended (data 1: success), with the
 * way as extra.
 */
public class LoginController implements HttpJsonTask.HttpResponseHandler {
    public static LoginController instance;

    public boolean isLogging;
    public boolean loggedIn;
    public boolean connected;
    /** The account status the server reported at login; 2 means the account was reported. */
    public int status;
    public String errorMessage = "";
    public LoginWay loginWay;
    public Session session;

    public static synchronized LoginController getInstance() {
        if (instance == null) {
            instance = new LoginController();
        }
        return instance;
    }

    public final void login(LoginWay way) {
        if (isLogging) {
            return;
        }
        isLogging = true;
        loginWay = way;
        EventBus.getDefault().post(new EventData(2001, null));
        HttpJsonTask task = new HttpJsonTask(4001, way.buildParams().build(false), 0);
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    /** Takes up a saved account's session without asking the server. */
    public final void login(LoginWay way, AccountInfo account) {
        loginWay = way;
        onLoggedIn(way, account.uid, account.token, account.account);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        if (requestId != 4001 || !isLogging) {
            return;
        }
        isLogging = false;
        LoginWay way = loginWay;
        Response response = new Response(data);
        EventData result = new EventData(2002, Integer.valueOf(0));
        result.extra = way;
        if (response.isSuccess() && response.data != null) {
            status = response.data.optInt("status", 0);
            onLoggedIn(way, response.data.optInt("uid"), response.data.optString("token"));
            way.onLoginFinished();
            ActivityManager.enterApp();
            result.data = Integer.valueOf(1);
        } else {
            errorMessage = data == null
                    ? AppApplication.getAvalibleContext().getString(R.string.network_unavailable)
                    : response.message;
            LogUtils.warn("LoginController", "login failed: %d %s", response.code, errorMessage);
            way.onLoginError(response.code, errorMessage);
        }
        EventBus.getDefault().post(result);
    }

    /** True, with the login chooser opened, when no one is logged in. */
    public final boolean needLogin() {
        if (loggedIn) {
            return false;
        }
        ActivityManager.startActivity(UserHandlerActivity.class);
        return true;
    }

    public final void onLoggedIn(LoginWay way, int uid, String token) {
        onLoggedIn(way, uid, token, null);
    }

    /** name: the account logged in, when the way did not just type it (a saved account, a registration). */
    public final void onLoggedIn(LoginWay way, int uid, String token, String name) {
        AppData.instance.tokenInfo.uid = uid;
        AppData.instance.tokenInfo.token = token;
        session = new Session(uid, token);
        loggedIn = true;
        Configure configure = Configure.getInstance();
        configure.saveLastAccount(uid, uid, token);
        configure.preferences.putString("NCONFIG_LAST_LOGIN_METHOD", way.getName());
        configure.preferences.apply();
        LoginManger.getInstance().onLogin(uid);
        UserInfoManager.getInstance().loadUserInfo(uid);
        AccountInfo account = new AccountInfo();
        account.loginWay = way.getName();
        account.uid = uid;
        account.token = token;
        if (name != null) {
            account.account = name;
        } else if (way instanceof AccountLoginWay) {
            account.account = ((AccountLoginWay) way).account;
        } else if (way instanceof PhoneLoginWay) {
            account.account = ((PhoneLoginWay) way).areaCode + "-" + ((PhoneLoginWay) way).phoneNumber;
        } else {
            account.account = String.valueOf(uid);
        }
        // the user's nick as far as it is known yet (UserInfoManager puts it in when it loads); a
        // login with account and password has a password
        UserInfo user = UserInfoManager.getInstance().getUserInfo(uid);
        account.nick = user != null ? user.nick : "";
        account.password = way instanceof AccountLoginWay;
        account.timestamp = System.currentTimeMillis();
        LoginManger.getInstance().saveAccount(account);
    }

    /**
     * The logged-in session: whose it is and its token.
     */
    public static class Session {
        public int uid;
        public String token;

        public Session(int uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        public final int getUid() {
            return uid;
        }

        public final void logout() {
            token = "";
        }

        public final void release() {
            uid = 0;
        }
    }

    /** Logged in as this device, with no account. */
    public final boolean isGuest() {
        return loginWay instanceof GuestLoginWay;
    }
}
