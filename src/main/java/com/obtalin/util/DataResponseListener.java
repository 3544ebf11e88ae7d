package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

/**
 * Hands SongDataMgr2's replies to an OnDataCallBack.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public final OnDataCallBack callBack;

    public DataResponseListener(OnDataCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public final void onResponse(Object result, String requestId) {
        callBack.onDataResponse(requestId, result, null);
    }

    @Override
    public final void onRequestError(String requestId, ResponseError error) {
        callBack.onDataError(requestId, error, null);
    }
}
