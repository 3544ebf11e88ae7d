package com.obtalin.util;

import android.content.Context;
import android.text.TextUtils;

import com.http.volley.ResponseError;
import com.obtalin.R;

/**
 * Server status codes to messages.
 */
public class StatusCodeUtils {
    public static Context context;

    /** Tells a failed request: the server's message, or the general failure text. */
    public static void showError(ResponseError error) {
        TipHelper.showTip(TextUtils.isEmpty(error.message) ? context.getString(R.string.load_failed) : error.message, 0);
    }
}
