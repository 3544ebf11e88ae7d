/*
 * A lazily created singleton next to a static map from event name to start time in milliseconds;
 * the map is shared no matter which instance is used.
 */
package com.obtalin.manager;

import java.util.HashMap;

/**
 * Start times of timed events, by event name.
 */
public class GoogleAnalyticsManager {
    public static GoogleAnalyticsManager instance;
    public static final HashMap<String, Long> eventTimes = new HashMap<>();

    public static synchronized GoogleAnalyticsManager getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsManager();
        }
        return instance;
    }
}
