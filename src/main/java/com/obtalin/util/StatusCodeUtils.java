package com.obtalin.util;

import android.content.Context;
import android.text.TextUtils;

import com.http.volley.ResponseError;
import com.obtalin.R;
import com.http.Response;
import com.obtalin.family.net.utils.ErrorInfo;

/**
 * Server status codes to messages.
 */
public class StatusCodeUtils {
    public static Context context;

    /** Tells a failed request: the server's message, or the general failure text. */
    public static void showError(ResponseError error) {
        TipHelper.showTip(TextUtils.isEmpty(error.message) ? context.getString(R.string.load_failed) : error.message, 0);
    }

    /** A tip with the server's message for a failed reply. */
    public static void showResponseError(Response response) {
        TipHelper.showTip(TextUtils.isEmpty(response.message) ? context.getString(R.string.net_error_to_retry) : response.message, 0);
    }

    /** Tells the user that a request got no reply. */
    public static void showNetError(ErrorInfo error) {
        TipHelper.showTip(R.string.net_error, 0);
    }

    /** The message of a server status code (string server_error_<code>, else net_error). */
    public static void showErrorTip(int code) {
        Context app = com.obtalin.AppApplication.getAvalibleContext();
        int id = app.getResources().getIdentifier("server_error_" + code, "string", app.getPackageName());
        TipHelper.showTip(id > 0 ? id : com.obtalin.R.string.net_error, 0);
    }
}
