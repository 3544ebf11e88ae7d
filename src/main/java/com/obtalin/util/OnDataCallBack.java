package com.obtalin.util;

import com.http.volley.ResponseError;

import java.util.HashMap;

public interface OnDataCallBack {
    void onDataResponse(String cmd, Object data, HashMap arg);

    void onDataError(String cmd, ResponseError error, HashMap arg);
}
