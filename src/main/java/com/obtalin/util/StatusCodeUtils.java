package com.obtalin.util;

import android.content.Context;
import android.text.TextUtils;

import com.http.Response;
import com.obtalin.R;

/**
 * Server status codes to messages.
 */
public class StatusCodeUtils {
    public static Context context;

    /** Tells the user why a request failed: the server's message, else that the network failed. */
    public static void showError(Response response) {
        TipHelper.showTip(TextUtils.isEmpty(response.message) ? context.getString(R.string.net_error_to_retry) : response.message, 0);
    }
}
