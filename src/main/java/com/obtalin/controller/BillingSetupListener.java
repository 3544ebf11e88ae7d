/*
 * Receives the BillingClient setup result and moves it to the main thread. An OK code continues
 * with controller.onSetupFinished(next); any other code goes to controller.listener.onSetupFailed
 * with the result. A disconnect is only logged.
 */
package com.obtalin.controller;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.obtalin.AppApplication;
import com.utils.LogUtils;

/**
 * The store connection's outcome: once connected the controller carries on (then next runs);
 * otherwise its listener learns the store is unavailable.
 */
public class BillingSetupListener implements BillingClientStateListener {
    public final GooglePayV3Controller controller;
    public final Runnable next;

    public BillingSetupListener(GooglePayV3Controller controller, Runnable next) {
        this.controller = controller;
        this.next = next;
    }

    @Override
    public void onBillingSetupFinished(final BillingResult result) {
        LogUtils.debug("GooglePayV3Controller", "Setup finished: %d %s", result.getResponseCode(), result.getDebugMessage());
        // The controller and its listener are always called on the main thread, whatever thread
        // delivered the result.
        AppApplication.runOnMainThread(() -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                controller.onSetupFinished(next);
            } else {
                // controller.listener must be set, or a failed setup throws here.
                controller.listener.onSetupFailed(result);
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing here reconnects; a later request needs a new setup.
        LogUtils.debug("GooglePayV3Controller", "Service disconnected");
    }
}
