/*
 * Builds the feed screen. It loads the feed filter labels from resources and titles the bar with
 * the label at the filter index stored in Configure. It then hands this activity to two listeners:
 * one on the title and one on a right-hand "filter" action it makes visible.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtalin.Configure;
import com.obtalin.R;

public class FeedActivity extends BaseActivity {
    public static final int defaultFilter = 0;
    public String[] filterNames;
    public TextView titleView;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed);
        filterNames = getResources().getStringArray(R.array.filter_feed);
        TextView titleBar = (TextView) findViewById(R.id.action_title);
        int filterIndex = Configure.getInstance().getFeedFilter();
        titleView = titleBar;
        // The stored filter index must be a valid position in filterNames, or this lookup throws.
        titleBar.setText(getResources().getString(R.string.friends_feed_format, filterNames[filterIndex]));
        titleBar.setOnClickListener(new FeedFragmentClickListener(this));
        TextView actionMenu = (TextView) findViewById(R.id.action_right);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.setText(R.string.filter);
        actionMenu.setOnClickListener(new FeedFilterClickListener(this));
    }
}
