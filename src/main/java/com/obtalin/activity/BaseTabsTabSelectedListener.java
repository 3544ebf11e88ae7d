/*
 * Receives tab selection, reselection and unselection events for a BaseTabsActivity.
 */
package com.obtalin.activity;

import com.google.android.material.tabs.TabLayout;

/**
 * Each of the three callbacks only reads the held activity reference, so tab changes leave both
 * the tabs and the activity as they were.
 */
public final class BaseTabsTabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final BaseTabsActivity activity;

    public BaseTabsTabSelectedListener(BaseTabsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        activity.getClass();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.getClass();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        activity.getClass();
    }
}
