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

    /** A tip with the server's message for a failed reply. */
    public static void showResponseError(Response response) {
        TipHelper.showTip(TextUtils.isEmpty(response.message) ? context.getString(R.string.net_error_to_retry) : response.message, 0);
    }
}
