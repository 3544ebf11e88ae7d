/*
 * Holds a static shared instance and a context, with no behaviour.
 */
package com.obtalin.util;

import android.content.Context;

public class NotificationHelper {
    public static NotificationHelper instance;
    public Context context;
}
