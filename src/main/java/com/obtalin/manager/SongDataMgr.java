package com.obtalin.manager;

import android.content.ContentValues;
import android.util.SparseArray;

import com.http.Response;
import com.obtalin.event.ClientEvent;
import com.obtalin.model.RcFriendInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies of list requests, parsed by request id and handed to the listener of that id; and
 * following users.
 */
public class SongDataMgr implements HttpJsonTask.HttpResponseHandler {
    public static final int FOLLOW = 4010;
    public static SongDataMgr instance;

    public final SparseArray<OnLoadDataListener> listeners = new SparseArray<>();

    public interface OnLoadDataListener {
        void onLoadSuccess(int index, List resultList);

        void onLoadFailed(String msg);
    }

    public static synchronized SongDataMgr getInstance() {
        if (instance == null) {
            instance = new SongDataMgr();
        }
        return instance;
    }

    public final void addListener(OnLoadDataListener listener, int id) {
        listeners.put(id, listener);
    }

    public final void removeListener(int id) {
        listeners.remove(id);
    }

    /** Follows the user; ClientEvent 1039 tells the outcome (ContentValues focus, uid). */
    public final void follow(int uid) {
        URLParam param = new URLParam("user.addFocus");
        param.put("focusUid", String.valueOf(uid));
        HttpJsonTask task = new HttpJsonTask(FOLLOW, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
        pendingFollows.add(uid);
    }

    public final ArrayList<Integer> pendingFollows = new ArrayList<>();

    /** Shares the work to my feed with a comment; the listener of 4051 hears the outcome. */
    public final void shareToFeed(long songId, String desc) {
        URLParam param = new URLParam("song.shareToFeed");
        param.put("songId", String.valueOf(songId));
        param.put("desc", desc);
        HttpJsonTask task = new HttpJsonTask(4051, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject json) {
        Response response = new Response(json);
        if (requestId == FOLLOW) {
            ContentValues values = new ContentValues();
            values.put("focus", response.isSuccess());
            values.put("uid", pendingFollows.isEmpty() ? 0 : pendingFollows.remove(0));
            EventBus.getDefault().post(new ClientEvent(1039, values));
            return;
        }
        OnLoadDataListener listener = listeners.get(requestId);
        if (listener == null) {
            return;
        }
        if (response.isSuccess()) {
            listener.onLoadSuccess(requestId, parse(requestId, response.data));
        } else {
            listener.onLoadFailed(response.message);
        }
    }

    public static List parse(int requestId, JSONObject data) {
        ArrayList list = new ArrayList();
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (requestId == 4065) {
                RcFriendInfo info = new RcFriendInfo();
                info.uid = item.optInt("uid");
                info.nickName = item.optString("nick");
                info.avatar = item.optString("avatar");
                info.desc = item.optString("desc");
                info.fansNum = item.optInt("fansNum");
                list.add(info);
            } else {
                list.add(item);
            }
        }
        return list;
    }
}
