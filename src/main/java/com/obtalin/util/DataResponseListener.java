package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

import java.util.HashMap;

/**
 * Hands SongDataMgr2 replies to its callback as command, data and parameters; a cleared callback
 * gets nothing.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public OnDataCallBack callback;

    public DataResponseListener(OnDataCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        if (callback != null) {
            callback.onDataResponse(params.get("cmd"), result, params);
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        if (callback != null) {
            callback.onDataError(params.get("cmd"), error, params);
        }
    }
}
