/*
 * Loads the blacklist through SongDataMgr2 into a BlackListAdapter, with replies arriving through
 * OnDataCallBack. A reply whose data is a List replaces the rows and picks the empty or content
 * state. Any other reply, such as one after a removal, calls start and reloads. view, dataManager,
 * responseListener and adapter are assigned from outside before start.
 */
package com.obtalin.controller;

import com.http.volley.ResponseError;
import com.http.volley.parser.DataParser;
import com.obtalin.adapter.BlackListAdapter;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.UserInfo;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;
import com.obtalin.util.StatusCodeUtils;
import com.utils.GsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The logged-in user's blacklist (blacklist.UserBlackList). When a user is put in or taken out
 * (here or on another screen) the list is loaded again.
 */
public class BlackListPresenter implements BlackListContact.Presenter, OnDataCallBack {
    /** The users of a list reply: {"list": [users]}. */
    public static final DataParser USERS = new DataParser() {
        @Override
        public Object parse(JSONObject data) {
            // Each entry is mapped to UserInfo by Gson. A missing list gives an empty result,
            // which shows the empty state.
            ArrayList<UserInfo> users = new ArrayList<>();
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                users.add(GsonTools.gson.fromJson(list.optJSONObject(i).toString(), UserInfo.class));
            }
            return users;
        }
    };

    public BlackListContact.View view;
    public SongDataMgr2 dataManager;
    public DataResponseListener responseListener;
    public BlackListAdapter adapter;

    @Override
    public void start() {
        view.showLoadingState();
        // The USERS parser makes this reply arrive as a List.
        dataManager.request(USERS, "blacklist.UserBlackList", "cmd", "blacklist.UserBlackList");
    }

    @Override
    public void removeUser(int uid) {
        // No parser is given; a reply that onDataResponse does not receive as a List makes it call
        // start, so the list reloads after the removal.
        dataManager.request(null, "blacklist.pushUserOut", "cmd", "blacklist.pushUserOut", "objUser", String.valueOf(uid));
    }

    @Override
    public void destroy() {
        // Unregisters responseListener from the data manager.
        dataManager.removeListener(responseListener);
    }

    @Override
    public void onDataResponse(String cmd, Object data, HashMap params) {
        if (data instanceof List) {
            // The rows are replaced, not appended, so duplicate users across reloads cannot pile
            // up.
            adapter.users.clear();
            adapter.users.addAll((List<UserInfo>) data);
            adapter.notifyDataSetChanged();
            if (adapter.users.isEmpty()) {
                view.showEmptyState();
            } else {
                view.hideAllStates();
            }
        } else {
            // start shows the loading state again before reloading.
            start();
        }
    }

    /** With no list shown the error state offers a retry; otherwise the error is told. */
    @Override
    public void onDataError(String cmd, ResponseError error, HashMap params) {
        // With rows already shown they are kept, and only a message is shown.
        if (adapter.users.isEmpty()) {
            view.showErrorState();
        } else {
            StatusCodeUtils.showError(error);
        }
    }
}
