/*
 * Click handler that opens HappySearchActivity through ActivityManager, whichever view was
 * clicked.
 */
package com.obtalin.activity;

import android.view.View;

import com.obtalin.manager.ActivityManager;

public final class HappySearchClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        ActivityManager.startActivity(HappySearchActivity.class);
    }
}
