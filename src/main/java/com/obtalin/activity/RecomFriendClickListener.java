/*
 * Click handler for the follow button in the recommended friends list. It hides the button and
 * follows the friend at the view's list position.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.manager.GoogleAnalyticsManager;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.model.RcFriendInfo;

public final class RecomFriendClickListener implements View.OnClickListener {
    public final RecomFocusActivity.RecomAdapter adapter;

    public RecomFriendClickListener(RecomFocusActivity.RecomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must hold the list position as an Integer; a missing tag throws when it
        // is unboxed.
        int position = (Integer) v.getTag();
        RcFriendInfo friendInfo = adapter.friends.get(position);
        v.setVisibility(View.GONE);
        // 调用关注逻辑，无需关注回调
        SongDataMgr.getInstance().follow(friendInfo.uid);
        // ga
        GoogleAnalyticsManager.getInstance();
        String userid = String.valueOf(friendInfo.uid);
    }
}
