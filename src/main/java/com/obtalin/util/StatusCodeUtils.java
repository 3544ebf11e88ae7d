package com.obtalin.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.family.net.utils.ErrorInfo;

/**
 * Server status codes to messages.
 */
public class StatusCodeUtils {
    public static Context context;

    /** The server's message for a failed reply. */
    public static void showResponseError(Response response) {
        TipHelper.showTip(TextUtils.isEmpty(response.message) ? ResUtils.getString(R.string.net_error)
                : response.message, Toast.LENGTH_SHORT);
    }

    /** No reply came. */
    public static void showNetError(ErrorInfo errorInfo) {
        TipHelper.showTip(R.string.net_error, Toast.LENGTH_SHORT);
    }
}
