/*
 * Refreshes the feed on click by looking up the fragment tagged "FeedFragment". Nothing happens if
 * no fragment has that tag or it is of another type.
 */
package com.obtalin.activity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtalin.fragments.FeedFragment;

public final class FeedFragmentClickListener implements View.OnClickListener {

    public final FeedActivity activity;

    public FeedFragmentClickListener(FeedActivity activity) {this.activity = activity;}

    @Override
    public final void onClick(View e) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FeedFragment");
        if (fragment != null && fragment instanceof FeedFragment) {
            ((FeedFragment)fragment).refresh();
        }
    }
}
