/*
 * Toggles one of the eSound switches. The clicked checked text view's tag gives the index into the
 * settings' toggle array, and the settings are re-applied only when that entry actually changes.
 */
package app.ui.handlers;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.obtalin.fragments.AudioSettingESoundFragment;

public final class ESoundCheckedClickListener implements View.OnClickListener {

    final private AudioSettingESoundFragment fragment;

    public ESoundCheckedClickListener(AudioSettingESoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        if (view instanceof AppCompatCheckedTextView && tag != null) {
            int index = 0;
            // A tag that does not parse as an integer falls back to index 0.
            try {
                index = Integer.parseInt(tag.toString());
            } catch (Exception e) {
            }
            AppCompatCheckedTextView checkedTextView = (AppCompatCheckedTextView) view;
            // The new state is the inverse of what the view shows now. The view is updated only
            // when the stored toggle differs from it.
            boolean isChecked = !checkedTextView.isChecked();

            AudioSettingESoundFragment f = fragment;
            if (f.settings.toggles[index] != isChecked) {
                f.settings.toggles[index] = isChecked;
                checkedTextView.setChecked(isChecked);
                f.applySettings();
            }
        }
    }

}
