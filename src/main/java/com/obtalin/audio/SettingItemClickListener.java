/*
 * On a tap, looks up the item at the tapped position in the controller's adapter and applies it
 * through the controller, but only when setSelectedId returns true; a null item is ignored.
 */
package com.obtalin.audio;

import android.view.View;

import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.model.AudioSettingInfo;

/**
 * Selects the tapped preset and applies it when it was not selected yet.
 */
public final class SettingItemClickListener implements BaseRecyclerAdapter.OnItemClickListener {
    public final AudioSettingController controller;

    public SettingItemClickListener(AudioSettingController controller) {
        this.controller = controller;
    }

    @Override
    public void onItemClick(View view, int position) {
        AudioSettingInfo info = (AudioSettingInfo) controller.adapter.getItem(position);
        if (info != null && controller.adapter.setSelectedId(info.id)) {
            controller.applySetting(info);
        }
    }
}
