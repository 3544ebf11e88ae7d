/*
 * Forwards the network check unchanged to NetworkUtils.isNetworkAvailable.
 */
package com.obtalin.util;

import android.content.Context;

import com.obtalin.component.ultraptr.mvc.NetworkUtils;

public class NetWorkUtil {
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
