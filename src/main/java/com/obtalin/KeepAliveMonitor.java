/*
 * Implements the activity lifecycle callbacks with empty bodies, so it reacts to none of them. It
 * only reads the keep-alive mode from the settings, defaulting to 2, and exposes the newest
 * instance statically.
 */
package com.obtalin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds the keep-alive setting (CONFIG_KEEP_ALIVE_MODE: 0 none, 1 the app, 2 KTV rooms); whether
 * the app is in front is ActLifecycleHandler's count.
 */
public class KeepAliveMonitor implements Application.ActivityLifecycleCallbacks {
    public static KeepAliveMonitor instance;

    public int mode;
    /**
     * Starts true and is not read from the settings.
     */
    public boolean notificationEnabled = true;

    public KeepAliveMonitor() {
        mode = Configure.getInstance().preferences.getInt("CONFIG_KEEP_ALIVE_MODE", 2);
        // Each construction replaces the static instance, so the last one built is the one other
        // code sees.
        instance = this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
