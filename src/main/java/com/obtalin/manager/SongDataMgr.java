/*
 * Sends server requests through TaskManager as HttpJsonTasks tagged with a request id, and handles
 * most of the replies in onHttpResponse. Replies for ids 4057 and 4069 become EventBus events. Any
 * other id goes to the listener registered for it: 4068 is parsed into an EvaluateList and
 * everything else into a list by parse. Follow and unfollow use their own handlers, which post
 * ClientEvents instead.
 */
package com.obtalin.manager;

import android.content.ContentValues;
import android.util.SparseArray;

import com.http.Response;
import com.obtalin.event.ClientEvent;
import com.obtalin.event.EventData;
import com.obtalin.model.EvaluateList;
import com.obtalin.model.RcFriendInfo;
import com.obtalin.model.SearchResultInfo;
import com.obtalin.model.gson.GiftPeopleDataInfo;
import com.obtalin.model.gson.GiftPeopleInfo;
import com.obtalin.model.SongSummary;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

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
    public static final int CANCEL_FOCUS = 4011;
    /**
     * This is also the id that parse switches on to build a GiftPeopleDataInfo.Page carrying its
     * total.
     */
    public static final int GIFT_GIVING_LIST = 4071;
    public static SongDataMgr instance;

    /**
     * Holds one listener per request id, so the last addListener call for an id is the one that
     * receives its replies.
     */
    public final SparseArray<OnLoadDataListener> listeners = new SparseArray<>();
    /** The last song search: its keyword and the results of its latest page. */
    public final SearchResultInfo searchResultInfo = new SearchResultInfo();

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

    public final void removeListener(OnLoadDataListener listener) {
        // indexOfValue compares by identity, and only the first id mapped to this listener is
        // removed.
        int index = listeners.indexOfValue(listener);
        if (index >= 0) {
            listeners.removeAt(index);
        }
    }

    /** Follows the user; ClientEvent 1039 tells the outcome (ContentValues focus, uid). */
    public final void follow(final int uid) {
        URLParam param = new URLParam("user.addFocus");
        param.put("focusUid", String.valueOf(uid));
        HttpJsonTask task = new HttpJsonTask(FOLLOW, param.build(true));
        // A separate handler is used instead of this object, so the reply goes to EventBus; a
        // listener registered for FOLLOW is never called.
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
                ContentValues values = new ContentValues();
                values.put("focus", new Response(json).isSuccess());
                values.put("uid", uid);
                EventBus.getDefault().post(new ClientEvent(1039, values));
            }
        });
        TaskManager.getInstance().addTask(task);
    }

    /** Stops following the user; ClientEvent 1040 tells the outcome (ContentValues isCancel, uid). */
    public final void cancelFocus(final int uid) {
        URLParam param = new URLParam("user.cancelFocus");
        param.put("focusUid", String.valueOf(uid));
        HttpJsonTask task = new HttpJsonTask(CANCEL_FOCUS, param.build(true));
        // Same pattern as follow: the outcome goes out as an event keyed by uid, not to a
        // listener.
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
                ContentValues values = new ContentValues();
                values.put("isCancel", new Response(json).isSuccess());
                values.put("uid", uid);
                EventBus.getDefault().post(new ClientEvent(1040, values));
            }
        });
        TaskManager.getInstance().addTask(task);
    }

    /** A page of a song's givers, biggest first (tool._getSongGainData). */
    public final void loadGiftGivingList(int page, String original, long songId) {
        URLParam param = new URLParam("tool._getSongGainData");
        param.put("songId", String.valueOf(songId));
        param.put("page", String.valueOf(page));
        param.put("original", original);
        HttpJsonTask task = new HttpJsonTask(GIFT_GIVING_LIST, param.build(true));
        // The reply returns to onHttpResponse with id GIFT_GIVING_LIST and is parsed into a page
        // of GiftPeopleInfo along with its total.
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    /** Works of the type to rate (evaluate.getSongs); listener 4068 gets them as an EvaluateList. */
    public final void requestSongs(int type) {
        send(4068, new URLParam("evaluate.getSongs").put("type", String.valueOf(type)));
    }

    /** Passes over a work without rating it. */
    public final void skipEvaluate(int type, int reason, long songId) {
        // Sent with id 0, so its reply reaches a listener only if one is registered under 0.
        send(0, new URLParam("evaluate.skipSong").put("type", String.valueOf(type))
                .put("reason", String.valueOf(reason)).put("songId", String.valueOf(songId)));
    }

    /** Rates a handed-out work; EventData 1054 tells the outcome (ContentValues flag, score or code). */
    public final void submitRating(int type, int rating, long detailId) {
        // The reply is handled by the 4069 branch, which posts an event, and it never goes to a
        // listener.
        send(4069, new URLParam("evaluate.rateSong").put("type", String.valueOf(type))
                .put("star", String.valueOf(rating)).put("id", String.valueOf(detailId)));
    }

    /**
     * Every request made through send replies to this object's onHttpResponse, where the id picks
     * the branch.
     */
    public final void send(int id, URLParam param) {
        HttpJsonTask task = new HttpJsonTask(id, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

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
        // Handled before the listener lookup, so a 4057 reply never reaches a listener.
        if (requestId == 4057) {
            // The work page's song: a SongSummary, the server's error code, or null without reply.
            Object song = json == null ? null : response.isSuccess()
                    ? GsonTools.gson.fromJson(response.data.toString(), SongSummary.class) : (Object) response.code;
            EventBus.getDefault().post(new ClientEvent(1049, song));
            return;
        }
        if (requestId == 4069) {
            ContentValues values = new ContentValues();
            values.put("flag", response.isSuccess());
            if (response.isSuccess()) {
                // optInt gives 0 when the reply has no score.
                values.put("score", response.data.optInt("score"));
            } else {
                values.put("code", response.code);
            }
            EventBus.getDefault().post(new EventData(1054, values));
            return;
        }
        // The listener is looked up when the reply arrives, so one removed while the request was
        // running receives nothing.
        OnLoadDataListener listener = listeners.get(requestId);
        if (listener == null) {
            return;
        }
        if (response.isSuccess() && requestId == 4068) {
            // The data's list array is mapped into an EvaluateList, and canShareBeforeListen is
            // then copied from the same data object.
            EvaluateList list = GsonTools.gson.fromJson(response.data.optJSONArray("list").toString(), EvaluateList.class);
            list.canShareBeforeListen = response.data.optBoolean("canShareBeforeListen");
            listener.onLoadSuccess(requestId, list);
        } else if (response.isSuccess()) {
            // 4051 and every other id go through the generic parse.
            listener.onLoadSuccess(requestId, parse(requestId, response.data));
        } else {
            // A failure passes only the server's message, to the same listener that would have
            // received the result.
            listener.onLoadFailed(response.message);
        }
    }

    public static List parse(int requestId, JSONObject data) {
        // Builds a plain list of raw JSONObjects unless the id names a known type:
        // GIFT_GIVING_LIST gives a Page of GiftPeopleInfo with its total, and 4065 gives
        // RcFriendInfo rows.
        ArrayList list = new ArrayList();
        if (requestId == GIFT_GIVING_LIST) {
            list = new GiftPeopleDataInfo.Page();
            ((GiftPeopleDataInfo.Page) list).total = data == null ? 0 : data.optInt("total");
        }
        // Null data gives an empty list with total 0; data without a list array also gives an
        // empty list but keeps its total.
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (requestId == GIFT_GIVING_LIST) {
                list.add(GsonTools.gson.fromJson(item.toString(), GiftPeopleInfo.class));
            } else if (requestId == 4065) {
                RcFriendInfo info = new RcFriendInfo();
                // Fields are read with opt defaults, so missing numbers become 0 and missing
                // strings become empty. For example, {"uid":7,"nick":"a"} gives uid 7, nickName a
                // and fansNum 0.
                info.uid = item.optInt("uid");
                info.nickName = item.optString("nick");
                info.avatar = item.optString("avatar");
                info.desc = item.optString("desc");
                info.fansNum = item.optInt("fansNum");
                list.add(info);
            } else {
                // Any other id keeps the raw JSONObject, so its listener has to read the fields
                // itself.
                list.add(item);
            }
        }
        return list;
    }
}
