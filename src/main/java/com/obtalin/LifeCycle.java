package com.obtalin;

import java.util.HashMap;

/**
 * Debug bookkeeping of live objects, listed when the app terminates.
 */
public class LifeCycle {
    public static final HashMap<Integer, String> trackedObjects = new HashMap<>();
    public static final HashMap<Integer, String> activityNames = new HashMap<>();
}
