/*
 * On click, opens the account password settings web page in the app's web activity, with a title
 * taken from string resources.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.R;
import com.obtalin.util.IntentHelper;
import com.obtalin.util.ResUtils;

public final class AccountPasswordClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        IntentHelper.startWebActivity(130, ResUtils.getString(R.string.account_password_setting), "https://www.voxhub.example/app/account/");
    }
}
