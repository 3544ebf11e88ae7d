package com.obtalin.controller;

import android.text.TextUtils;
import android.view.View;

import com.obtalin.adapter.UserTitleAdapter;
import com.obtalin.model.UserInfo;
import com.obtalin.util.IntentHelper;

/**
 * On my own space: a designation opens its page, which tells how it is earned.
 */
public class UserTitleClickListener implements UserTitleAdapter.OnItemClickListener {
    @Override
    public void onItemClick(View view, UserInfo.Honor title) {
        if (!TextUtils.isEmpty(title.url)) {
            IntentHelper.openWebPage(title.name, title.url);
        }
    }
}
