/*
 * Click listener that calls IntentHelper.openShop for any view clicked.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.util.IntentHelper;

public final class ShopClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        IntentHelper.openShop();
    }
}
