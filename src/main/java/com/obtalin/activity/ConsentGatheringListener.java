/*
 * Runs when ad consent gathering ends. It logs any form error, then queues the ads task once if
 * consent now allows ad requests.
 */
package com.obtalin.activity;

import app.deepvoice.admob.GoogleMobileAdsConsentManager;

import com.google.android.ump.FormError;
import com.obtalin.AdsTask;
import com.obtalin.AppApplication;
import com.task.TaskManager;
import com.utils.LogUtils;

public final class ConsentGatheringListener implements GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener {
    @Override
    public final void consentGatheringComplete(FormError error) {
        // An error is only logged and does not stop the ads check below.
        if (error != null) {
            LogUtils.info("MainActivity", "consentGatheringComplete error:%s,%s", error.getErrorCode(), error.getMessage());
        }
        GoogleMobileAdsConsentManager manager = GoogleMobileAdsConsentManager.getInstance();
        if (manager.consentInformation.canRequestAds()) {
            // The shared flag is set by the first caller, so later callbacks do not queue a second
            // AdsTask.
            if (!AppApplication.adsRequested.getAndSet(true)) {
                TaskManager.getInstance().addTask(new AdsTask());
            }
        }
    }
}
