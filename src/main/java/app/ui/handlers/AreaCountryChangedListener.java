/*
 * When the country wheel changes outside a drag, resets the city selection to its first entry and
 * reloads the city wheel for the new country. It then saves both indexes in the dialog fragment's
 * arguments.
 */
package app.ui.handlers;

import com.obtalin.component.wheel.widget.OnWheelChangedListener;
import com.obtalin.fragments.AreaDialogFragment;

public final class AreaCountryChangedListener implements OnWheelChangedListener {

    final private AreaDialogFragment dialogFragment;

    public AreaCountryChangedListener(AreaDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onChanged(int newValue) {
        // This is skipped before the city wheel exists, because the reset below calls into it.
        if (!dialogFragment.scrolling && dialogFragment.cityWheel != null) {
            dialogFragment.getArguments().putInt("cityIndex", 0);
            dialogFragment.cityWheel.setCurrentItem(0, false);
            dialogFragment.updateCities(dialogFragment.areaData, newValue);
            dialogFragment.getArguments().putInt("countryIndex", newValue);
        }
    }

}
