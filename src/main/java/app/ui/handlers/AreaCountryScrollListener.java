/*
 * Handles the end of a drag on the country wheel in the same way the changed listener handles
 * other changes. It raises the fragment's scrolling flag when a scroll starts. Once the scroll
 * ends, it resets the city wheel to index 0, reloads its cities for the settled country and stores
 * both indexes in the arguments.
 */
package app.ui.handlers;

import com.obtalin.component.wheel.widget.OnWheelScrollListener;
import com.obtalin.component.wheel.widget.WheelView;
import com.obtalin.fragments.AreaDialogFragment;
import com.utils.LogUtils;

public final class AreaCountryScrollListener implements OnWheelScrollListener {

    final private AreaDialogFragment dialogFragment;
    final private WheelView wheelView;

    public AreaCountryScrollListener(AreaDialogFragment dialogFragment, WheelView wheelView) {
        this.dialogFragment = dialogFragment;
        this.wheelView = wheelView;
    }

    @Override
    public void onScrollingStarted() {
        dialogFragment.scrolling = true;
    }

    @Override
    public void onScrollingFinished() {
        int i = wheelView.getCurrentItem();
        LogUtils.debug("AreaDialogFragment", "country onScrollingFinished:" + i);
        // The flag is cleared so that later changes made without a drag go through the changed
        // listeners again.
        dialogFragment.scrolling = false;
        dialogFragment.getArguments().putInt("cityIndex", 0);
        dialogFragment.cityWheel.setCurrentItem(0, false);
        dialogFragment.updateCities(dialogFragment.areaData, i);
        dialogFragment.getArguments().putInt("countryIndex", i);
    }

}
