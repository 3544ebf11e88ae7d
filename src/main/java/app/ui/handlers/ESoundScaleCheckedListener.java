/*
 * Maps the checked button of the scale radio group to a scale value and applies it to the eSound
 * settings when it differs from the stored one.
 */
package app.ui.handlers;

import android.widget.RadioGroup;

import com.obtalin.R;
import com.obtalin.fragments.AudioSettingESoundFragment;

public final class ESoundScaleCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final private AudioSettingESoundFragment fragment;

    public ESoundScaleCheckedListener(AudioSettingESoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Big maps to 0, small to 1 and half to 2. Any other id, such as -1 from a cleared group,
        // leaves -1 here and is ignored.
        int value = -1;
        if (checkedId == R.id.esound_scale_big) {
            value = 0;
        } else if (checkedId == R.id.esound_scale_small) {
            value = 1;
        } else if (checkedId == R.id.esound_scale_half) {
            value = 2;
        }
        if (value != -1) {
            AudioSettingESoundFragment f = fragment;
            if (f.settings.scale != value) {
                f.settings.scale = value;
                f.applySettings();
            }
        }
    }

}
