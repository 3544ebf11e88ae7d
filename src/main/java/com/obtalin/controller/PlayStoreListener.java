package com.obtalin.controller;

import com.android.billingclient.api.BillingResult;
import com.obtalin.manager.UserInfoManager;
import com.utils.LogUtils;

/**
 * The wallet's billing: purchases paid earlier but not yet credited are credited when it opens.
 */
public class PlayStoreListener extends GooglePayV3Controller.TagGooglePayListener {
    @Override
    public void onSetupFailed(BillingResult result) {
        LogUtils.warn("GooglePayV3Controller", "store unavailable: %d", result.getResponseCode());
    }

    @Override
    public void onPayFailed(String message) {
        LogUtils.warn("GooglePayV3Controller", "purchase not credited: %s", message);
    }

    @Override
    public void onPayVerified(int gold, int diamond) {
        UserInfoManager.getInstance().refreshUserInfo();
    }
}
