package com.obtalin.util;

import com.utils.LogUtils;

/**
 * Logs how long something took since startTime.
 */
public class TimeLogger {
    public String name;
    public long startTime;

    public final void logElapsed() {
        LogUtils.debug(name, "elapsed %d ms", System.currentTimeMillis() - startTime);
    }
}
