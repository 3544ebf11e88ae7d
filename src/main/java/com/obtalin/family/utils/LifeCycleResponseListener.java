/*
 * Wraps another listener and drops any success or failure that arrives once its owner is no longer
 * active; nothing is kept for later.
 */
package com.obtalin.family.utils;

import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.ResponseInfo;

/**
 * Passes outcomes on only while its owner is active, so a closed screen hears nothing.
 */
public class LifeCycleResponseListener implements OnResponseListener {
    public final LifeCycleListener owner;
    public final OnResponseListener callback;

    public LifeCycleResponseListener(LifeCycleListener owner, OnResponseListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        // Checked on every reply, not once, so a screen closed during a request drops that reply.
        if (owner.isActive()) {
            callback.onSuccess(responseInfo);
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        if (owner.isActive()) {
            callback.onFailure(errorInfo);
        }
    }
}
