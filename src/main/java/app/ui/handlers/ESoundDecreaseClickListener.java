/*
 * Forwards a click on the decrease button to the eSound fragment's adjust method with a step of
 * -1.
 */
package app.ui.handlers;

import android.view.View;

import com.obtalin.fragments.AudioSettingESoundFragment;

public final class ESoundDecreaseClickListener implements View.OnClickListener {

    final private AudioSettingESoundFragment fragment;

    public ESoundDecreaseClickListener(AudioSettingESoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.adjust(-1);
    }

}
