package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

import java.util.HashMap;

/**
 * Hands SongDataMgr2's replies to a callback; once the callback is cleared, late replies are
 * dropped.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public OnDataCallBack callback;

    public DataResponseListener(OnDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        onResponse(result, requestId, new HashMap<>());
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        onRequestError(requestId, error, new HashMap<>());
    }

    @Override
    public void onResponse(Object result, String requestId, HashMap<String, String> params) {
        if (callback != null) {
            callback.onDataResponse(requestId, result, params);
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error, HashMap<String, String> params) {
        if (callback != null) {
            callback.onDataError(requestId, error, params);
        }
    }
}
