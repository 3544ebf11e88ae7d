/*
 * Runs a user search on each button tap through SongDataMgr2. Replies are parsed by FRIENDS into
 * FriendInfo rows and shown by FansAdapter, with an empty-state view when nothing matches. The
 * activity registers with SongDataMgr2 and EventBus when its content is set up and unregisters
 * from both in onPreDestroy, so follow events seen in between update the rows' follow state.
 */
package com.obtalin.im;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.http.volley.DataFilter;
import com.http.volley.ResponseError;
import com.http.volley.parser.DataParser;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.adapter.FansAdapter;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.model.FriendInfo;
import com.obtalin.model.UserInfo;
import com.obtalin.template.OnItemClickListener;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.StatusCodeUtils;
import com.utils.GsonTools;
import com.utils.RecyclerViewHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds users by name (user.searchUser) to follow them; a row opens the user's space.
 */
public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener, SongDataMgr2.OnLoadDataListener {
    /** The users of a search reply: {"list": [users]}. */
    public static final DataParser FRIENDS = new DataParser() {
        // Each list entry becomes a FriendInfo whose userInfo is that entry parsed by Gson; a
        // reply without a list gives an empty list, not null.
        @Override
        public Object parse(JSONObject data) {
            ArrayList<FriendInfo> friends = new ArrayList<>();
            JSONArray list = data.optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                FriendInfo info = new FriendInfo();
                info.userInfo = GsonTools.gson.fromJson(list.optJSONObject(i).toString(), UserInfo.class);
                friends.add(info);
            }
            return friends;
        }
    };

    public EditText searchEdit;
    public TextView emptyView;
    public FansAdapter adapter;

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_friends);
        searchEdit = findViewById(R.id.search_edit);
        emptyView = findViewById(R.id.search_empty);
        findViewById(R.id.search_btn).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.list);
        RecyclerViewHelper.setup(list);
        adapter = new FansAdapter(this);
        // A tap opens the user's space; a long press returns false, so it is left unhandled.
        adapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserInfo info = adapter.getItem(position).userInfo;
                IntentHelper.openUserSpace(info.uid, info.nick);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        };
        list.setAdapter(adapter);
        // onResponse casts every result to the list FRIENDS builds, so this listener relies on
        // receiving only replies to its user.searchUser requests.
        SongDataMgr2.getInstance().addListener(this, new DataFilter("user.searchUser"));
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPreDestroy() {
        SongDataMgr2.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // The keyword is trimmed but not checked, so an empty box still sends a search.
        SongDataMgr2.getInstance().request(FRIENDS, "user.searchUser", "cmd", "user.searchUser",
                "keyword", searchEdit.getText().toString().trim());
    }

    @Override
    public void onResponse(Object result, String requestId) {
        adapter.notifyDataChanged((List<FriendInfo>) result, true);
        // The empty view follows the adapter once the new results are set, so a reply with zero
        // users shows it.
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        StatusCodeUtils.showError(error);
    }

    /** A follow (ClientEvent 1039) marks the user's row followed. */
    public void onEventMainThread(ClientEvent event) {
        if (event.type == 1039 && event.data instanceof ContentValues
                && ((ContentValues) event.data).getAsBoolean("focus")) {
            // Every row with that uid gets bit 1 set in focusState and keeps its other bits, so a
            // state of 2 becomes 3.
            int uid = ((ContentValues) event.data).getAsInteger("uid");
            for (FriendInfo info : adapter.all) {
                if (info.userInfo.uid == uid) {
                    info.userInfo.focusState |= 1;
                }
            }
            // The whole list is redrawn, since any number of rows may have changed.
            adapter.notifyDataSetChanged();
        }
    }
}
