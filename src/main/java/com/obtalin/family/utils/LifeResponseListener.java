/*
 * Ties the same kind of gate directly to an activity: replies reach callback only while the
 * activity is set and is neither finishing nor destroyed.
 */
package com.obtalin.family.utils;

import androidx.fragment.app.FragmentActivity;

import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.ResponseInfo;

/**
 * Passes outcomes on only while the activity is there and not finishing.
 */
public class LifeResponseListener implements OnResponseListener {
    public FragmentActivity activity;
    public OnResponseListener callback;

    public final boolean alive() {
        // Also false while either field is still null, so both must be set before a reply arrives
        // or that reply is dropped.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed() && callback != null;
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        if (alive()) {
            callback.onSuccess(responseInfo);
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        if (alive()) {
            callback.onFailure(errorInfo);
        }
    }
}
