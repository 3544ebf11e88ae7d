/*
 * Switches to another saved account: reads the AccountInfo stored in the clicked view's tag, calls
 * logout2(false), then restarts the app with that account.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.AppApplication;
import com.obtalin.model.gson.AccountInfo;

public final class AccountSwitchClickListener implements View.OnClickListener {

    public AccountSwitchClickListener() {

    }

    @Override
    public final void onClick(View e) {
        AccountInfo info = (AccountInfo)e.getTag();
        AppApplication.logout2(false);
        AppApplication.restartApp(info);
    }
}
