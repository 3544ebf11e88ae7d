/*
 * Tracks drag scrolling on the city wheel. It raises the dialog fragment's shared scrolling flag
 * while a scroll runs, and when the scroll ends it stores the wheel's settled item as "cityIndex"
 * in the fragment's arguments.
 */
package app.ui.handlers;

import com.obtalin.component.wheel.widget.OnWheelScrollListener;
import com.obtalin.component.wheel.widget.WheelView;
import com.obtalin.fragments.AreaDialogFragment;

public final class AreaCityScrollListener implements OnWheelScrollListener {

    final private AreaDialogFragment dialogFragment;
    final private WheelView wheelView;

    public AreaCityScrollListener(AreaDialogFragment dialogFragment, WheelView wheelView) {
        this.dialogFragment = dialogFragment;
        this.wheelView = wheelView;
    }

    @Override
    public void onScrollingStarted() {
        // While this flag is true, the wheel changed listeners ignore intermediate values.
        dialogFragment.scrolling = true;
    }

    @Override
    public void onScrollingFinished() {
        dialogFragment.scrolling = false;
        dialogFragment.getArguments().putInt("cityIndex", wheelView.getCurrentItem());
    }

}
