package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

/**
 * Hears the replies of the commands it listens to, by command.
 */
public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap arg);

    void onDataError(String cmd, ResponseError error, HashMap arg);
}
