/*
 * Holds an activity's Rx subscriptions and its activity-result listeners, and passes each result
 * to every listener in list order; a null listener list makes dispatch do nothing.
 */
package com.obtalin;

import android.content.Intent;

import com.obtalin.util.OnActivityResultListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What a BaseActivity keeps for its lifetime: its subscriptions and result listeners.
 */
public class BaseHelper {
    public CompositeDisposable compositeDisposable;
    public CopyOnWriteArrayList<OnActivityResultListener> activityResultListeners;

    public final void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListeners != null) {
            // The copy-on-write list lets a listener remove itself during dispatch without
            // breaking this loop.
            for (OnActivityResultListener listener : activityResultListeners) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
