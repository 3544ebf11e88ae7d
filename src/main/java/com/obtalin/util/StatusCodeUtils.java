package com.obtalin.util;

import android.content.Context;

/**
 * Server status codes to messages.
 */
public class StatusCodeUtils {
    public static Context context;

    /** The message of a server status code (string server_error_<code>, else net_error). */
    public static void showErrorTip(int code) {
        Context app = com.obtalin.AppApplication.getAvalibleContext();
        int id = app.getResources().getIdentifier("server_error_" + code, "string", app.getPackageName());
        TipHelper.showTip(id > 0 ? id : com.obtalin.R.string.net_error, 0);
    }
}
