/*
 * Switches MelodySearchController's loading and empty views to match MVCHelper's load states. Each
 * method hides the view the other would show, so at most one of the two is visible afterwards.
 */
package com.obtalin.controller;

import android.view.View;
import android.widget.Toast;

import com.obtalin.R;
import com.obtalin.component.ultraptr.mvc.MVCHelper;
import com.obtalin.util.TipHelper;

/**
 * Shows the song search's loading and empty views.
 */
public final class SearchLoadCallback implements MVCHelper.LoadView {
    public final MelodySearchController controller;

    public SearchLoadCallback(MelodySearchController controller) {
        this.controller = controller;
    }

    @Override
    public void showLoading() {
        controller.emptyView.setVisibility(View.GONE);
        controller.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty() {
        controller.loadingView.setVisibility(View.GONE);
        controller.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFail(Exception e) {
        // A failure leaves the empty view as it was and reports the problem through a short tip.
        controller.loadingView.setVisibility(View.GONE);
        TipHelper.showTip(R.string.load_failed, Toast.LENGTH_SHORT);
    }

    @Override
    public void restore() {
        // Both views are hidden.
        controller.loadingView.setVisibility(View.GONE);
        controller.emptyView.setVisibility(View.GONE);
    }
}
