/*
 * Keeps two parallel lists, uids and parsed UserInfo objects, filled from one friend.getFriendList
 * reply. loadFriends queues the request with this object as its handler. onHttpResponse replaces
 * both lists and then posts ClientEvent 1041 with friendInfos, whether or not the reply held a
 * list.
 */
package com.obtalin.im.utils;

import com.http.Response;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.UserInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The logged-in user's friends (uids, and their users), loaded from the server; ClientEvent
 * 1041 tells that a load has ended.
 */
public class IMFriendsManager implements HttpJsonTask.HttpResponseHandler {
    public static IMFriendsManager instance;
    /**
     * Kept in the same order as friendInfos, so index i in both lists is the same friend.
     */
    public final ArrayList<Integer> friends = new ArrayList<>();
    public final ArrayList<UserInfo> friendInfos = new ArrayList<>();

    public static synchronized IMFriendsManager getInstance() {
        if (instance == null) {
            instance = new IMFriendsManager();
        }
        return instance;
    }

    /** 1 when the user is my friend, else 0. */
    public final int getFriendState(int uid) {
        // The int is boxed, so contains compares uids by value instead of treating the uid as an
        // index.
        return friends.contains(uid) ? 1 : 0;
    }

    public final void loadFriends() {
        // Tagged with request id 4003, which onHttpResponse does not check.
        HttpJsonTask task = new HttpJsonTask(4003, new URLParam("friend.getFriendList").build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        // A reply with no data, or no "list" array in it, leaves the old lists untouched.
        JSONArray list = response.data == null ? null : response.data.optJSONArray("list");
        if (list != null) {
            friends.clear();
            friendInfos.clear();
            for (int i = 0; i < list.length(); i++) {
                friends.add(list.optJSONObject(i).optInt("uid"));
                friendInfos.add(GsonTools.gson.fromJson(list.optJSONObject(i).toString(), UserInfo.class));
            }
        }
        // Posted even when nothing was loaded, so listeners learn only that a load ended and must
        // read the lists to see the result.
        EventBus.getDefault().post(new ClientEvent(1041, friendInfos));
    }
}
