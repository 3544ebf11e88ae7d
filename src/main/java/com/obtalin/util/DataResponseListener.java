package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

import java.util.HashMap;

/**
 * Hands SongDataMgr2's replies to a callback, with the command and parameters of the request.
 * A screen that closes drops its callback (callback = null); later replies then go nowhere.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public OnDataCallBack callback;

    public DataResponseListener(OnDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        if (callback != null) {
            HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
            callback.onDataResponse(params.get("cmd"), result, params);
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        if (callback != null) {
            HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
            callback.onDataError(params.get("cmd"), error, params);
        }
    }
}
