package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

import java.util.HashMap;

/**
 * Hands SongDataMgr2's replies to a callback, with the command and parameters of the request.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public final OnDataCallBack callBack;

    public DataResponseListener(OnDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        callBack.onDataResponse(params.get("cmd"), result, params);
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        HashMap<String, String> params = SongDataMgr2.parseParams(requestId);
        callBack.onDataError(params.get("cmd"), error, params);
    }
}
