/*
 * Searches users by keyword one page at a time and keeps every loaded page in users. loadData
 * sends keyword, page and a quantity of 20. onDataResponse restarts the list on page 0, appends
 * the page, creates the adapter on the first reply, and enables or disables loading more by the
 * page's size. Follow events (ClientEvent 1039) mark matching rows as followed. destroy removes
 * the data listener and the EventBus registration and drops the view and activity.
 */
package com.obtalin.controller;

import android.content.ContentValues;
import android.widget.TextView;

import com.http.Response;
import com.http.volley.ResponseError;
import com.obtalin.R;
import com.obtalin.activity.SearchNewActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.component.AvatarView;
import com.obtalin.component.pulltorefresh.PullToRefreshBase;
import com.obtalin.event.ClientEvent;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.manager.SongDataMgr2;
import com.obtalin.util.DataResponseListener;
import com.obtalin.util.OnDataCallBack;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Searching users by nick (user.searchUser), 20 a page, and following those found.
 */
public class FriendSearchContact {
    public interface View {
        void initData();
    }

    public static class PresenterImpl implements OnDataCallBack {
        public FriendSearchContact.View view;
        public SearchNewActivity activity;
        public SongDataMgr2 dataMgr;
        public DataResponseListener responseListener;
        public String keyword;
        public int page;
        /**
         * All pages loaded so far, in order. It is handed to the adapter on each reply.
         */
        public final ArrayList<JSONObject> users = new ArrayList<>();
        public UserAdapter adapter;

        public final void loadData() {
            // Pages count from 0 here, since onDataResponse treats page 0 as a new search.
            dataMgr.request(null, "user.searchUser", "cmd", "user.searchUser", "keyword", keyword,
                    "page", String.valueOf(page), "qty", "20");
        }

        @Override
        public void onDataResponse(String cmd, Object data, HashMap params) {
            // The reply body is wrapped in Response, and its data's "list" may be absent, which
            // leaves list null.
            JSONArray list = new Response((JSONObject) data).data.optJSONArray("list");
            if (page == 0) {
                // Page 0 starts a new result list, so the rows of an earlier search are not kept
                // under the new ones.
                users.clear();
            }
            // A reply without a list adds nothing, but the screen state below is still updated.
            for (int i = 0; list != null && i < list.length(); i++) {
                users.add(list.optJSONObject(i));
            }
            // Created on the first reply and reused by later pages.
            if (adapter == null) {
                adapter = new UserAdapter(activity);
                activity.recyclerView.setAdapter(adapter);
            }
            adapter.setData(users);
            activity.refreshView.onRefreshComplete();
            // A missing list or fewer than 20 users ends paging; a full page allows pulling from
            // the end. For example, 20 users allow more, while 7 disable it.
            activity.setRefreshMode(list == null || list.length() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
            // Emptiness is judged on all loaded users, not on this page alone.
            if (users.isEmpty()) {
                activity.loadingLayout.showEmpty();
            } else {
                activity.loadingLayout.showContent();
            }
        }

        /** A failed first page shows the retry view; a failed further page is asked again next time. */
        @Override
        public void onDataError(String cmd, ResponseError error, HashMap params) {
            activity.refreshView.onRefreshComplete();
            if (page == 0) {
                activity.showLoading();
            } else {
                page--;
            }
        }

        /** A follow that went through (ClientEvent 1039) shows on the user's row. */
        public void onEventMainThread(ClientEvent event) {
            // Other event types are ignored, and so are events before the first reply, since there
            // are no rows yet.
            if (event.type != 1039 || adapter == null) {
                return;
            }
            ContentValues values = (ContentValues) event.data;
            // Only a follow changes rows here; an event with focus false leaves them as they are.
            if (!values.getAsBoolean("focus")) {
                return;
            }
            for (JSONObject user : users) {
                // Each row with that uid is marked, so a user listed twice is updated twice.
                if (user.optInt("uid") == values.getAsInteger("uid")) {
                    try {
                        user.put("focus", true);
                    } catch (JSONException e) {
                        // The checked exception from JSONObject.put is rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Redraws every row, so the follow button on the marked row is swapped for the
            // followed label.
            adapter.notifyDataSetChanged();
        }

        public final void destroy() {
            // Removes the listener and unregisters first, so no reply or event reaches the nulled
            // view and activity.
            dataMgr.removeListener(responseListener);
            EventBus.getDefault().unregister(this);
            view = null;
            activity = null;
        }
    }

    /** A found user: avatar, nick, fans, and a follow button until they are followed. */
    public static class UserAdapter extends BaseRecyclerAdapter {
        public UserAdapter(android.content.Context context) {
            super(context);
        }

        @Override
        public int getItemLayout(int viewType) {
            return R.layout.item_recom_focous;
        }

        @Override
        public void bindItem(Holder holder, Object data, int position, int viewType) {
            final JSONObject user = (JSONObject) data;
            ((AvatarView) holder.getView(R.id.icon)).loadAvatar(getContext(), user.optInt("uid"));
            ((TextView) holder.getView(R.id.tv_name)).setText(user.optString("nick"));
            ((TextView) holder.getView(R.id.tv_fans_num)).setText(String.valueOf(user.optInt("fansNum")));
            // optBoolean gives false when "focus" is missing, so such users show the follow
            // button.
            boolean focus = user.optBoolean("focus");
            holder.getView(R.id.tv_focused).setVisibility(focus ? android.view.View.VISIBLE : android.view.View.GONE);
            android.view.View button = holder.getView(R.id.btn_add_focus);
            button.setVisibility(focus ? android.view.View.GONE : android.view.View.VISIBLE);
            // The click only sends the follow. The row changes when the matching ClientEvent
            // arrives.
            button.setOnClickListener(v -> SongDataMgr.getInstance().follow(user.optInt("uid")));
        }
    }
}
