package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

/**
 * Passes SongDataMgr2 replies on to its owner while it has one.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public OnDataCallBack controller;

    public DataResponseListener(OnDataCallBack controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        if (controller != null) {
            controller.onDataResponse(requestId, result, null);
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        if (controller != null) {
            controller.onDataError(requestId, error, null);
        }
    }
}
