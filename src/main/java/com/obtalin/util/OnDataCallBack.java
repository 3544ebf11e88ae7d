package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

/**
 * Receives the replies of the commands a screen listens for.
 */
public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap arg);

    void onDataError(String cmd, ResponseError error, HashMap arg);
}
