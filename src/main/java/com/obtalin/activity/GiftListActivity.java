/*
 * Shows the gifts of the user given by the "user_id" extra in a four-column grid. loadData
 * registers this activity as a UserInfoManager listener and requests that user's info. If info
 * comes back at once, the grid is filled right away; otherwise the result arrives later through
 * onUserInfoUpdated. Each path ends in the content, empty or error state from LoadingListActivity.
 * onTipRetry shows loading and repeats the request, and onPreDestroy removes the listener.
 */
package com.obtalin.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obtalin.R;
import com.obtalin.adapter.MyGiftListAdapter;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;
import com.obtalin.util.Util;
import com.utils.LogUtils;
import com.utils.RecyclerViewHelper;

public class GiftListActivity extends LoadingListActivity implements UserInfoManager.OnUserInfoUpdateListener {
    public static final int NO_TAB = 0;
    public RecyclerView recyclerView;
    public MyGiftListAdapter adapter;


    @Override
    public final void onUserInfoUpdated(int uid, UserInfo userInfo) {
        LogUtils.debug("GiftListActivity", com.obtalin.util.LogText.of(uid, "Uid : ", "  false").toString());
        // The listener receives updates for any uid, so updates for other users are dropped here.
        if (uid != getIntent().getIntExtra("user_id", -1)) {
            return;
        }
        // A valid update is used directly. An existing adapter is reused by swapping its gifts
        // list and notifying it, rather than by building a new adapter.
        if (userInfo != null && userInfo.uid > 0) {
            if (adapter == null) {
                adapter = new MyGiftListAdapter(this, userInfo.gifts);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.gifts = userInfo.gifts;
                adapter.notifyDataSetChanged();
            }
            // An empty gifts list shows the empty tip instead of a blank grid.
            if (adapter.getItemCount() > 0) {
                showContent();
            } else {
                showEmptyTip();
            }
            return;
        }
        // With no usable userInfo in the update, the cached info for uid is tried. The error tip
        // appears only when that also lacks a positive uid, or when uid itself is not positive.
        if (uid > 0) {
            UserInfo singer = UserInfoManager.getInstance().getUserInfo(uid);
            if (singer != null && singer.uid > 0) {
                if (adapter == null) {
                    adapter = new MyGiftListAdapter(this, singer.gifts);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.gifts = singer.gifts;
                    adapter.notifyDataSetChanged();
                }
                if (adapter.getItemCount() > 0) {
                    showContent();
                } else {
                    showEmptyTip();
                }
            } else {
                showErrorTip();
            }
        } else {
            showErrorTip();
        }
    }

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.my_gift_history);
    }

    @Override
    public final View createContentView() {
        recyclerView = new RecyclerView(this);
        return recyclerView;
    }

    @Override
    public final void loadData() {
        // Four columns with 8dp spacing, converted to pixels for the current screen.
        RecyclerViewHelper.setupGrid(recyclerView, 4, Util.dp2px(this, 8));
        // Registered before the request so that any update the request produces reaches
        // onUserInfoUpdated.
        UserInfoManager.getInstance().addListener(this);
        int uid = getIntent().getIntExtra("user_id", -1);
        // A missing or non-positive user id makes no request, and no state is set here.
        if (uid > 0) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(uid, 3600, true, true);
            // When getUserInfo returns null, nothing is shown yet; the screen waits for
            // onUserInfoUpdated.
            if (userInfo != null) {
                adapter = new MyGiftListAdapter(this, userInfo.gifts);
                recyclerView.setAdapter(adapter);
                if (adapter.getItemCount() > 0) {
                    showContent();
                } else {
                    showEmptyTip();
                }
            }
        }
    }

    @Override
    public final void onPreDestroy() {
        UserInfoManager.getInstance().removeListener(this);
    }

    @Override
    public final void onTipRetry() {
        int uid = getIntent().getIntExtra("user_id", -1);
        if (uid > 0) {
            showLoading();
            UserInfoManager.getInstance().getUserInfo(uid, 3600, true, true);
        }
    }
}
