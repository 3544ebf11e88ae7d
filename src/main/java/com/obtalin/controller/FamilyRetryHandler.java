/*
 * Retry button of the family tip view. It sets the controller's needLoadFamily flag before calling
 * the activity's onReload, so that reload finds the flag already set.
 */
package com.obtalin.controller;

import android.view.View;

import com.obtalin.family.views.TipContentView;

/**
 * Loads a user's family again after it failed.
 */
public class FamilyRetryHandler implements TipContentView.OnTipViewHandler {
    public final UserInfoController controller;

    public FamilyRetryHandler(UserInfoController controller) {
        this.controller = controller;
    }

    @Override
    public void onTipButtonClick(View view) {
        controller.needLoadFamily = true;
        controller.activity.onReload();
    }
}
