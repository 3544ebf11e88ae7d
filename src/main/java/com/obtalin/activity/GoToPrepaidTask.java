/*
 * Runnable that opens RechargeActivity on top of whichever activity ActivityManager reports as
 * topmost, and does nothing when there is none.
 */
package com.obtalin.activity;

import android.content.Intent;

import com.obtalin.manager.ActivityManager;

public final class GoToPrepaidTask implements Runnable {
    public GoToPrepaidTask() {
        super();
    }

    public void run() {
        BaseActivity topActivity = ActivityManager.getInstance().getTopActivity();
        if (topActivity != null) {
            ActivityManager.startActivity(new Intent(topActivity, RechargeActivity.class));
        }
    }
}
