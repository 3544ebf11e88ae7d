/*
 * Click listener that opens MyWalletActivity through ActivityManager; ShopProductActivity uses it
 * as an alert's confirm action.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.manager.ActivityManager;

public final class GoToWalletListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
    	ActivityManager.startActivity(MyWalletActivity.class);
    }
}
