package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

/**
 * Gets the replies a DataResponseListener hears: the command, the whole reply and the request's
 * parameters when they are known.
 */
public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap params);

    void onDataError(String cmd, ResponseError error, HashMap params);
}
