package com.obtalin.manager;

import com.http.Response;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.UserInfo;
import com.obtalin.model.gson.AccountInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The logged-in user's uid and profile, and other users' profiles, loaded from the server
 * (user.getUserInfo); listeners hear of each profile that arrives (null when the load failed).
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

    public final HashMap<Integer, UserInfo> users = new HashMap<>();
    public final HashMap<Integer, Long> loadedAt = new HashMap<>();
    public final CopyOnWriteArrayList<OnUserInfoUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnUserInfoUpdateListener {
        void onUserInfoUpdated(int uid, UserInfo info);
    }

    public final void addListener(OnUserInfoUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(OnUserInfoUpdateListener listener) {
        listeners.remove(listener);
    }

    public final UserInfo getUserInfo() {
        return cache.get();
    }

    /** The profile of uid loaded last (the logged-in user's one kept here), or null. */
    public final UserInfo getUserInfo(int uid) {
        UserInfo info = users.get(uid);
        UserInfo mine = cache.get();
        return info == null && mine != null && mine.uid == uid ? mine : info;
    }

    /**
     * The cached profile of uid. With maxAgeSeconds above 0 it is loaded again when it is older
     * than that, missing, or force is set; the listeners get the new one. A stale copy is
     * returned only with allowStale.
     */
    public final UserInfo getUserInfo(final int uid, int maxAgeSeconds, boolean force, boolean allowStale) {
        UserInfo cached = users.get(uid);
        Long time = loadedAt.get(uid);
        boolean fresh = cached != null && time != null && System.currentTimeMillis() - time < maxAgeSeconds * 1000L;
        if (maxAgeSeconds > 0 && (force || !fresh)) {
            URLParam param = new URLParam("user.getUserInfo");
            param.put("userId", String.valueOf(uid));
            HttpJsonTask task = new HttpJsonTask(0, param.build(true));
            task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
                @Override
                public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
                    onUserInfo(uid, data);
                }
            });
            TaskManager.getInstance().addTask(task);
        }
        return fresh || allowStale ? cached : null;
    }

    public final void onUserInfo(int uid, JSONObject data) {
        Response response = new Response(data);
        UserInfo info = null;
        if (response.isSuccess() && response.data != null) {
            info = GsonTools.gson.fromJson(response.data.toString(), UserInfo.class);
            users.put(uid, info);
            loadedAt.put(uid, System.currentTimeMillis());
            if (uid == this.uid) {
                cache.set(info);
            }
        }
        for (OnUserInfoUpdateListener listener : listeners) {
            listener.onUserInfoUpdated(uid, info);
        }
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
                users.put(uid, info);
                loadedAt.put(uid, System.currentTimeMillis());
                // the saved account shows the user's nick
                for (AccountInfo account : LoginManger.getInstance().getAccounts()) {
                    if (account.uid == uid && !info.nick.equals(account.nick)) {
                        account.nick = info.nick;
                        LoginManger.getInstance().saveAccount(account);
                    }
                }
                EventBus.getDefault().post(new ClientEvent(1019, null));
            }
        }
    }

    public final boolean isCurrentUser(int uid) {
        return uid > 0 && uid == this.uid;
    }
}
