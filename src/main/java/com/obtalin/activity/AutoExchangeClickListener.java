/*
 * On a tap, shows the activity's loading bar and hides its auto-exchange check box, then posts a
 * ShowCheckBoxRunnable that reverses both after 400 ms.
 */
package com.obtalin.activity;

import android.view.View;

public final class AutoExchangeClickListener implements View.OnClickListener {
    public final WalletSettingActivity activity;

    public AutoExchangeClickListener(WalletSettingActivity walletSettingActivity) {
        this.activity = walletSettingActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.loadingBar.setVisibility(View.VISIBLE);
        this.activity.autoExchangeBox.setVisibility(View.GONE);
        v.postDelayed(new ShowCheckBoxRunnable(this), 400);
    }
}
