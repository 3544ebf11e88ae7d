package com.obtalin;

import com.google.android.gms.ads.MobileAds;
import com.task.Task;

/**
 * Starts the mobile ads SDK once consent allows ads.
 */
public class AdsTask extends Task {
    @Override
    public void execute() {
        MobileAds.initialize(AppApplication.getAvalibleContext());
    }
}
