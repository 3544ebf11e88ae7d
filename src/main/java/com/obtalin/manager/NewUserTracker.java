package com.obtalin.manager;

import com.utils.LogUtils;

/**
 * Times a new user's first login. instance exists from trackLoginStart until finish.
 */
public class NewUserTracker {
    public static NewUserTracker instance;

    public long startTime;

    public static NewUserTracker getInstance() {
        return instance;
    }

    public static void trackLoginStart() {
        NewUserTracker tracker = new NewUserTracker();
        tracker.startTime = System.currentTimeMillis();
        instance = tracker;
    }

    /** Logs how long it took from the start of the login to this event. */
    public static void record(String category, String name) {
        NewUserTracker tracker = instance;
        if (tracker != null) {
            LogUtils.info("NewUserTracker", "%s %s: %d ms", category, name, System.currentTimeMillis() - tracker.startTime);
        }
    }

    public static void finish() {
        instance = null;
    }
}
