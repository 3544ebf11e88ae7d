package com.obtalin.util;

import com.http.volley.ResponseError;
import com.obtalin.manager.SongDataMgr2;

/**
 * Passes SongDataMgr2 replies on to a callback that can be dropped (callback = null) when its
 * screen closes.
 */
public class DataResponseListener implements SongDataMgr2.OnLoadDataListener {
    public SongDataMgr2.OnLoadDataListener callback;

    public DataResponseListener(SongDataMgr2.OnLoadDataListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object result, String requestId) {
        if (callback != null) {
            callback.onResponse(result, requestId);
        }
    }

    @Override
    public void onRequestError(String requestId, ResponseError error) {
        if (callback != null) {
            callback.onRequestError(requestId, error);
        }
    }
}
