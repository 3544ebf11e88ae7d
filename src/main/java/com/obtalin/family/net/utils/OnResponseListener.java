package com.obtalin.family.net.utils;

/**
 * The outcome of a family request: a reply (whatever its code) or no reply at all.
 */
public interface OnResponseListener {
    void onSuccess(ResponseInfo responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
