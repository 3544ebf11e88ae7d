package managers;

import com.utils.LogUtils;

/**
 * Usage events, counted in the app log.
 */
public class EventReporter {
    public static void report(String category, String action) {
        LogUtils.info("Event", "%s: %s", category, action);
    }
}
