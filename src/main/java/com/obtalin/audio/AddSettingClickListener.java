/*
 * Forwards every click on the view it is set on to the controller's onAddClick, keeping no state
 * of its own.
 */
package com.obtalin.audio;

import android.view.View;

public final class AddSettingClickListener implements View.OnClickListener {
    public final AudioSettingController controller;

    public AddSettingClickListener(AudioSettingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.onAddClick();
    }
}
