package com.obtalin.manager;

import com.utils.LogUtils;

/**
 * Times a new user's steps. init starts a tracker; each timed step's start goes into
 * GoogleAnalyticsManager.eventTimes under its category, and sendTiming logs the time since.
 */
public class NewUserTracker {
    public static NewUserTracker timingTracker;

    public int events;

    public static NewUserTracker getInstance() {
        return timingTracker;
    }

    public static void init() {
        if (timingTracker == null) {
            timingTracker = new NewUserTracker();
        }
    }

    /** Counts one step of the new user. */
    public static void track() {
        NewUserTracker tracker = timingTracker;
        if (tracker != null) {
            tracker.events++;
        }
    }

    public static void sendTiming(String category, String name) {
        Long start = GoogleAnalyticsManager.eventTimes.remove(category);
        if (timingTracker != null && start != null) {
            LogUtils.info("NewUserTracker", "%s %s: %d ms", category, name, System.currentTimeMillis() - start);
        }
    }

    public static void finish() {
        timingTracker = null;
    }
}
