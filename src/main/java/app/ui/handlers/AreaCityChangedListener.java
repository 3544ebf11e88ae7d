/*
 * Records the city wheel's new index under "cityIndex" in the dialog fragment's arguments, but
 * only while the wheel is not being drag scrolled.
 */
package app.ui.handlers;

import com.obtalin.component.wheel.widget.OnWheelChangedListener;
import com.obtalin.fragments.AreaDialogFragment;

public final class AreaCityChangedListener implements OnWheelChangedListener {

    final private AreaDialogFragment dialogFragment;

    public AreaCityChangedListener(AreaDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onChanged(int newValue) {
        // During a drag, the city scroll listener stores the settled index when scrolling
        // finishes.
        if (!dialogFragment.scrolling) {
            dialogFragment.getArguments().putInt("cityIndex", newValue);
        }
    }

}
