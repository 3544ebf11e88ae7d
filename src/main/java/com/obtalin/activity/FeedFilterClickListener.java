/*
 * Opens a single-choice dialog over the activity's filter names with the stored filter checked.
 * Choosing an entry closes the dialog, saves its index, puts its name into the title and, if the
 * fragment tagged FeedFragment is present, refreshes that fragment so it loads with the new
 * filter.
 */
package com.obtalin.activity;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.fragments.FeedFragment;

/**
 * Picks the feed filter from filter_feed: it is stored, shown in the title, and the feed is
 * loaded again with it.
 */
public final class FeedFilterClickListener implements View.OnClickListener {
    public final FeedActivity activity;

    public FeedFilterClickListener(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(activity.filterNames, Configure.getInstance().getFeedFilter(), (dialog, which) -> {
                    dialog.dismiss();
                    Configure.getInstance().setFeedFilter(which);
                    activity.titleView.setText(activity.getString(R.string.friends_feed_format, activity.filterNames[which]));
                    // The fragment may be absent or of another type; then only the setting and the
                    // title change.
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("FeedFragment");
                    if (fragment instanceof FeedFragment) {
                        ((FeedFragment) fragment).refresh();
                    }
                })
                .show();
    }
}
