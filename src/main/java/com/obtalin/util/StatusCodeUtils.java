package com.obtalin.util;

import android.content.Context;

/**
 * Server status codes to messages.
 */
public class StatusCodeUtils {
    public static Context context;
}
