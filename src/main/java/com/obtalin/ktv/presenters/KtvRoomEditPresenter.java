/*
 * Serves KtvRoomEditActivity along two paths. Room data goes through SongDataMgr2: start shows a
 * cached copy if the view has no room yet, then requests room._getRoom. Each data reply is cached,
 * parsed into view.roomInfo and bound, and an edit reply also ends loading and may leave the
 * editor. Admin removal and family room creation go through BaseDao, whose replies arrive in
 * onSuccess or onFailure and are told apart by the cmd in the request params. destroy makes
 * isActive false.
 */
package com.obtalin.ktv.presenters;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.http.Response;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.event.ShowEvent;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.RcParamParser;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeCycleListener;
import com.obtalin.family.utils.LifeCycleResponseListener;
import com.obtalin.ktv.KtvRoomEditActivity;
import com.obtalin.ktv.beans.KtvRoomInfo;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.StrCacheManager;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the room (room._getRoom; its last copy shown first from the cache) and takes the edits'
 * replies (room.editRoomInfo, whose reply is the room as changed); removes a manager
 * (room.removeAdmin, then event 2108) and hears the family room's creation. A failed request is
 * event 2107.
 */
public class KtvRoomEditPresenter implements OnDataCallBack, LifeCycleListener, OnResponseListener {
    public KtvRoomEditActivity view;
    public int type;
    public Context context;
    public SongDataMgr2 dataMgr;
    public DataResponseListener dataListener;
    public StrCacheManager strCache;
    public int roomId;
    public LifeCycleResponseListener responseListener;
    /** The room as the last edit sent it. */
    public KtvRoomInfo editingInfo;
    public boolean destroyed;

    public final void start() {
        // Only type 0 loads an existing room; every other type skips both the cache and the
        // request.
        if (type != 0) {
            return;
        }
        // Uses the same "ktv_room_" plus roomId key that onDataResponse writes.
        String cached = strCache.get("ktv_room_" + roomId);
        // Skipped once the view already holds a room, so that room is not replaced by the older
        // cached one.
        if (cached != null && view.roomInfo == null) {
            showRoom(Response.toJson(cached));
        }
        // Requested even after a cache hit, so the cached copy is soon replaced by the server's
        // reply.
        dataMgr.request(null, "room._getRoom", "cmd", "room._getRoom", "roomId", String.valueOf(roomId));
    }

    public final void destroy() {
        destroyed = true;
        // Detaches dataListener from dataMgr.
        dataMgr.removeListener(dataListener);
    }

    @Override
    public final boolean isActive() {
        return !destroyed;
    }

    /** False when nothing was sent. */
    public final boolean removeAdmin(int uid) {
        // Needs the loaded room for its id, so nothing is sent before the first load.
        if (view == null || view.roomInfo == null) {
            return false;
        }
        // targetUid travels in the request params, which onSuccess reads back to fill event 2108.
        BaseDao.send(responseListener, "cmd", "room.removeAdmin", "roomId", String.valueOf(view.roomInfo.roomId),
                "targetUid", String.valueOf(uid));
        return true;
    }

    public final void showRoom(JSONObject json) {
        // Replaces view.roomInfo with a new object each time, so any reference to the old one no
        // longer matches the screen.
        view.roomInfo = KtvRoomInfo.fromJson(json);
        view.bindRoomInfo(view.roomInfo);
    }

    @Override
    public final void onDataResponse(String cmd, Object data, HashMap arg) {
        // Every cmd is handled the same way here: the reply's data object is cached and shown.
        JSONObject room = new Response((JSONObject) data).data;
        strCache.put("ktv_room_" + roomId, room.toString());
        showRoom(room);
        if (cmd.equals("room.editRoomInfo")) {
            view.setLoading(false);
            // With editMode 0 the editor stays open after saving; any other value goes back.
            if (view.editMode != 0) {
                view.handleBack();
            }
        }
    }

    @Override
    public final void onDataError(String cmd, ResponseError error, HashMap arg) {
        view.setLoading(false);
        TipHelper.showTip(error.message, Toast.LENGTH_SHORT);
        // Redraws the form from the room as last loaded after a failed edit.
        if (cmd.equals("room.editRoomInfo") && view.roomInfo != null) {
            view.bindRoomInfo(view.roomInfo);
        }
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        RcParamParser parser = new RcParamParser(responseInfo.params);
        Response response = new Response(responseInfo.data);
        // A failed reply, whatever its cmd, shows the server's error and posts event 2107.
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            EventBus.getDefault().post(new ShowEvent(2107, null));
        } else if (parser.getCmd().equals("room.removeAdmin")) {
            EventBus.getDefault().post(new ShowEvent(2108, parser.getInt("targetUid")));
        } else if (parser.getCmd().equals("family.createFamilyRoom")) {
            TipHelper.showTip(R.string.family_kroom_created, Toast.LENGTH_SHORT);
            // RESULT_OK is set before finishing, so the calling screen learns that the family room
            // was created.
            view.setResult(Activity.RESULT_OK);
            view.finish();
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        // Network failures post the same 2107 event as server errors.
        StatusCodeUtils.showNetError(errorInfo);
        EventBus.getDefault().post(new ShowEvent(2107, null));
    }
}
