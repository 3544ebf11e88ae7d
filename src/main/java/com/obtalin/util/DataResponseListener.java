package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

import java.util.HashMap;

/**
 * Hands SongDataMgr2's replies to a callback, with the command and parameters of the request.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public OnDataCallBack controller;

    public DataResponseListener(OnDataCallBack controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        if (controller != null) {
            HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
            controller.onDataResponse(params.get("cmd"), result, params);
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        if (controller != null) {
            HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
            controller.onDataError(params.get("cmd"), error, params);
        }
    }
}
