package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

/**
 * A screen's answer to the commands it sent: the command, the reply (or why it failed) and the
 * parameters it was sent with.
 */
public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap params);

    void onDataError(String cmd, ResponseError error, HashMap params);
}
