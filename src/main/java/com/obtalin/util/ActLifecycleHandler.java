/*
 * Keeps one process-wide count of started screens, raised on each start and lowered on each stop;
 * isForeground reads it.
 */
package com.obtalin.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started screens: the app is in front while one is started.
 */
public class ActLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts and stops are counted rather than resumes and pauses: a new screen starts before the
     * old one stops, so switching screens never drops the count to zero.
     */
    public static int startedCount;

    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
