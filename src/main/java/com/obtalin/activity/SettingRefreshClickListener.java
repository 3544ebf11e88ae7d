/*
 * Dismisses the settings screen's loading dialog when clicked, through SettingActivity's static
 * dismissLoadingDialog.
 */
package com.obtalin.activity;

import android.view.View;

public final class SettingRefreshClickListener implements View.OnClickListener {

    public final SettingActivity activity;

    public SettingRefreshClickListener(SettingActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        SettingActivity.dismissLoadingDialog(activity);
    }
}
