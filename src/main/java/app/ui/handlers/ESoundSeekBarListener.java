/*
 * Keeps the level label in step with the seek bar and writes changes made by the user into the
 * eSound settings.
 */
package app.ui.handlers;

import android.widget.SeekBar;

import com.obtalin.fragments.AudioSettingESoundFragment;

public final class ESoundSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final private AudioSettingESoundFragment fragment;

    public ESoundSeekBarListener(AudioSettingESoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        AudioSettingESoundFragment f = fragment;
        // The label updates on every change, including changes set from code.
        f.levelText.setText(String.valueOf(progress));
        // Changes set from code (fromUser false) leave the settings alone, so loading stored
        // values into the bar does not re-apply them.
        if (fromUser && f.settings.level != progress) {
            f.settings.level = progress;
            f.applySettings();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
