package com.obtalin.family.net.utils;

/**
 * Gets the outcome of a BaseDao request: the server's reply, or no reply.
 */
public interface OnResponseListener {
    void onResponseSuccess(ResponseInfo response);

    void onResponseError(ErrorInfo errorInfo);
}
