/*
 * Sends one registration request as task 4066 and handles its answer. register stores the account
 * and sets registering; onHttpResponse acts only while that flag is set and then clears it, so a
 * repeated or late answer is ignored. On success with data, the uid and token go to
 * LoginController as an account login. The fragment, when not null, gets the Response whether or
 * not it succeeded.
 */
package com.obtalin.controller;

import com.braderix.login.LoginWay;
import com.http.Response;
import com.obtalin.fragments.RegisterFragment;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.Utils;

import org.json.JSONObject;

/**
 * Registers an account (user._register, task 4066); the new account is then logged in.
 */
public class RegisterController implements HttpJsonTask.HttpResponseHandler {
    public RegisterFragment activity;
    /**
     * This is true from register until the first response and keeps one answer from being handled
     * twice.
     */
    public boolean registering;
    /** The account being registered. */
    public String account;

    public RegisterController(RegisterFragment activity) {
        this.activity = activity;
    }

    public final void register(String account, String password, String email, String nick) {
        registering = true;
        this.account = account;
        URLParam param = new URLParam("user._register");
        param.put("account", account);
        // The password is passed through Utils.md5 before it goes into the request; only that
        // value is put in the parameters.
        param.put("password", Utils.md5(password));
        param.put("email", email);
        param.put("nick", nick);
        HttpJsonTask task = new HttpJsonTask(4066, param.build(false), 0);
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject json) {
        if (!registering) {
            return;
        }
        registering = false;
        Response response = new Response(json);
        if (response.isSuccess() && response.data != null) {
            // The account saved in register is handed over with the uid and token, so the login
            // names the account just created.
            LoginController.getInstance().onLoggedIn(LoginWay.getWay("Account"),
                    response.data.optInt("uid"), response.data.optString("token"), account);
        }
        if (activity != null) {
            activity.onRegistered(response);
        }
    }
}
