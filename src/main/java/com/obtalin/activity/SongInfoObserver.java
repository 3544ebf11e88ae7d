/*
 * Loads a native ad for the work screen, using the ad settings in an action fetched for song_info.
 * Errors are only logged.
 */
package com.obtalin.activity;

import android.text.TextUtils;

import app.deepvoice.admob.NativeAdManager;
import app.deepvoice.admob.beans.ActionInfo;

import com.utils.LogUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class SongInfoObserver implements SingleObserver {

    public final WorkActivity activity;

    public SongInfoObserver(WorkActivity activity) {this.activity = activity;}

    @Override
    public final void onError(Throwable e) {
        LogUtils.error("WorkActivity", e, "song_info loadMediumAd error");
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // The subscription is handed to the activity's addDisposable.
        activity.addDisposable(d);
    }

    @Override
    public final void onSuccess(Object t) {
        ActionInfo actionInfo = (ActionInfo)t;
        // The retry count and retry interval default to 0 when missing from extra, and no ad is
        // requested without extra or without a non-empty unitId.
        if (actionInfo.extra != null) {
            NativeAdManager manager = NativeAdManager.getInstance();
            int maxRetryTime = actionInfo.extra.optInt("maxRetryTime", 0);
            int retryInterval = actionInfo.extra.optInt("retryInterval", 0);
            String unitId = actionInfo.extra.optString("unitId");
            if (!TextUtils.isEmpty(unitId)) {
                // The activity is passed to loadAd together with the unit id and the retry
                // settings.
                manager.loadAd(unitId, 2, maxRetryTime, retryInterval, activity);
            }
        }
    }
}
