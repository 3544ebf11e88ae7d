/*
 * When run, fetches the ActivityManager singleton and then calls the static
 * ActivityManager.enterApp().
 */
package com.obtalin.activity;

import com.obtalin.manager.ActivityManager;

public final class ActivityExitRunnable implements Runnable {
    @Override
    public void run() {
        ActivityManager.getInstance().getClass();
        ActivityManager.enterApp();
    }
}
