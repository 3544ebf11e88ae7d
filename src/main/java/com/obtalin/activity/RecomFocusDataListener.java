/*
 * Handles the result of loading recommended friends for RecomFocusActivity. It hides the loading
 * view and records that the recommendation has been shown. It then either fills the list or, if
 * the list is empty, queues a banner request and closes the screen. A failed load also closes the
 * screen.
 */
package com.obtalin.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.manager.SongDataMgr;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import java.util.List;

public final class RecomFocusDataListener implements SongDataMgr.OnLoadDataListener {
    public final RecomFocusActivity activity;

    public RecomFocusDataListener(RecomFocusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadSuccess(int index, List resultList) {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
        // "friends_recom" is set to false on every successful load, including an empty one.
        // apply() writes it asynchronously.
        SharedPreferences.Editor editor = Configure.getInstance().preferences;
        editor.putBoolean("friends_recom", false);
        editor.apply();

        if (resultList.size() > 0) {
            // The adapter's list is replaced as a whole and then redrawn.
            activity.adapter.friends = resultList;
            activity.adapter.notifyDataSetChanged();
        } else {
            SongDataMgr mgr = SongDataMgr.getInstance();
            String url = new URLParam("activity._getActivityBanner").build(true);
            // SongDataMgr is set as the response handler, so the banner reply is handled there
            // after this activity has finished.
            HttpJsonTask task = new HttpJsonTask(4063, url);
            task.setResponseHandler(mgr);
            TaskManager.getInstance().addTask(task);
            activity.finish();
        }
    }

    @Override
    public void onLoadFailed(String msg) {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
        // A failed load leaves the "friends_recom" preference unchanged.
        activity.finish();
    }
}
