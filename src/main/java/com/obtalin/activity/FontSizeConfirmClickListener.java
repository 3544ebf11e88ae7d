package com.obtalin.activity;

import android.view.View;

import com.obtalin.AppFontManager;
import com.obtalin.Configure;

/**
 * Keeps the font scale previewed on the font size screen: the app font manager takes it, the
 * settings store it, and the screens open from now on use it.
 */
public final class FontSizeConfirmClickListener implements View.OnClickListener {
    public final FontSizeSettingsActivity activity;

    public FontSizeConfirmClickListener(FontSizeSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AppFontManager.getInstance().fontScaleFactor = activity.fontScale;
        Configure.getInstance().preferences.putFloat("CONFIG_FONT_SCALE", activity.fontScale).apply();
        activity.finish();
    }
}
