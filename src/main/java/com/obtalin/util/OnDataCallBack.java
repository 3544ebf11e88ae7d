package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

/**
 * The outcome of a request: its command, the reply (or the error) and the request's parameters.
 */
public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap params);

    void onDataError(String cmd, ResponseError error, HashMap params);
}
