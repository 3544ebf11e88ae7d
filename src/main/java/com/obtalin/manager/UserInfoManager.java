package com.obtalin.manager;

import com.http.Response;
import com.obtalin.model.UserInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The logged-in user's uid and profile, loaded from the server (user.getUserInfo).
 */
public class UserInfoManager implements HttpJsonTask.HttpResponseHandler {
    public static UserInfoManager instance;

    public int uid;
    public final AtomicReference<UserInfo> cache = new AtomicReference<>(new UserInfo());

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public final UserInfo getUserInfo() {
        return cache.get();
    }

    public final void loadUserInfo(int uid) {
        this.uid = uid;
        URLParam param = new URLParam("user.getUserInfo");
        param.put("userId", String.valueOf(uid));
        HttpJsonTask task = new HttpJsonTask(4002, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    public final void refreshUserInfo() {
        if (uid > 0) {
            loadUserInfo(uid);
        }
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        if (response.isSuccess() && response.data != null) {
            UserInfo info = GsonTools.gson.fromJson(response.data.toString(), UserInfo.class);
            if (info != null && info.uid == uid) {
                cache.set(info);
            }
        }
    }

    public final boolean isCurrentUser(int uid) {
        return uid > 0 && uid == this.uid;
    }

    /** The profile of uid when it is the one loaded here (the logged-in user's), else null. */
    public final UserInfo getUserInfo(int uid) {
        UserInfo info = cache.get();
        return info != null && info.uid == uid ? info : null;
    }
}
