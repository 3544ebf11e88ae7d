package com.obtalin.family.utils;

import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.ResponseInfo;

/**
 * Passes replies on only while its owner is active, so a closed screen gets none.
 */
public class LifeCycleResponseListener implements OnResponseListener {
    public final LifeCycleListener owner;
    public final OnResponseListener listener;

    public LifeCycleResponseListener(LifeCycleListener owner, OnResponseListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponseSuccess(ResponseInfo response) {
        if (owner.isActive()) {
            listener.onResponseSuccess(response);
        }
    }

    @Override
    public void onResponseError(ErrorInfo errorInfo) {
        if (owner.isActive()) {
            listener.onResponseError(errorInfo);
        }
    }
}
