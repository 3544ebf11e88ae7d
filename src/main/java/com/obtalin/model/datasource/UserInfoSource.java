package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.component.ultraptr.mvc.IDataSource;
import com.obtalin.component.ultraptr.mvc.MVCUltraHelper;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.FriendInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages (from 0) of a user list the command returns: {"list": [users], "hasMore": bool}. The
 * listener adds its parameters to each request; with loadUserInfo a first page also reloads the
 * logged-in user's profile (its follow and fan counts).
 */
public class UserInfoSource implements IDataSource<List<FriendInfo>> {
    public interface Listener {
        void onUrlParamReady(URLParam param);
    }

    public final String cmd;
    public final boolean loadOnStart;
    public boolean loadUserInfo;
    public Listener listener;
    public int page;
    public boolean hasMore;

    /** host is the caller's name of the app's server: requests go to the current gateway. */
    public UserInfoSource(String host, String cmd, boolean loadOnStart) {
        this.cmd = cmd;
        this.loadOnStart = loadOnStart;
    }

    @Override
    public void load(final MVCUltraHelper<List<FriendInfo>> helper, final boolean refresh) {
        final int next = refresh ? 0 : page + 1;
        URLParam param = new URLParam(cmd);
        param.put("page", String.valueOf(next));
        if (listener != null) {
            listener.onUrlParamReady(param);
        }
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
                Response response = new Response(json);
                if (!response.isSuccess() || response.data == null) {
                    helper.onFailed();
                    return;
                }
                page = next;
                hasMore = response.data.optBoolean("hasMore");
                ArrayList<FriendInfo> list = new ArrayList<>();
                JSONArray array = response.data.optJSONArray("list");
                for (int i = 0; array != null && i < array.length(); i++) {
                    FriendInfo info = new FriendInfo();
                    info.userInfo = GsonTools.gson.fromJson(array.optJSONObject(i).toString(), UserInfo.class);
                    list.add(info);
                }
                if (loadUserInfo && refresh) {
                    UserInfoManager.getInstance().refreshUserInfo();
                }
                helper.onLoaded(list, refresh);
            }
        });
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public boolean loadOnStart() {
        return loadOnStart;
    }
}
