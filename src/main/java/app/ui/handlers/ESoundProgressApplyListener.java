/*
 * On click, copies the level seek bar's current progress into the eSound settings and re-applies
 * them. Nothing happens when the stored level already equals that progress.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.fragments.AudioSettingESoundFragment;

public final class ESoundProgressApplyListener implements View.OnClickListener {

    final private AudioSettingESoundFragment fragment;

    public ESoundProgressApplyListener(AudioSettingESoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AudioSettingESoundFragment f = fragment;
        int value = f.levelSeekBar.getProgress();
        if (f.settings.level != value) {
            f.settings.level = value;
            f.applySettings();
        }
    }

}
