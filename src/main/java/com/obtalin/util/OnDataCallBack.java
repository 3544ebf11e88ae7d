package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

/**
 * Receives a command's reply, with the parameters it was sent with.
 */
public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap params);

    void onDataError(String cmd, ResponseError error, HashMap params);
}
