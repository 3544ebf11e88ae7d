package com.obtalin.model.datasource;

import com.http.Response;
import com.obtalin.component.ultraptr.mvc.IDataSource;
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
    public List<FriendInfo> refresh() throws Exception {
        return load(0);
    }

    @Override
    public List<FriendInfo> loadMore() throws Exception {
        return load(page + 1);
    }

    public final List<FriendInfo> load(int next) throws Exception {
        URLParam param = new URLParam(cmd);
        param.put("page", String.valueOf(next));
        if (listener != null) {
            listener.onUrlParamReady(param);
        }
        Response response = new Response(new HttpJsonTask(0, param.build(true)).call());
        if (!response.isSuccess() || response.data == null) {
            throw new Exception(response.message);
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
        if (loadUserInfo && next == 0) {
            UserInfoManager.getInstance().refreshUserInfo();
        }
        return list;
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
