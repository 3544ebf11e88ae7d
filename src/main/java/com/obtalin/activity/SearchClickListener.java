/*
 * Click listener that opens SearchFriendsActivity through ActivityManager.startActivity, whichever
 * view was clicked.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.im.SearchFriendsActivity;
import com.obtalin.manager.ActivityManager;

public final class SearchClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        ActivityManager.startActivity(SearchFriendsActivity.class);
    }
}
