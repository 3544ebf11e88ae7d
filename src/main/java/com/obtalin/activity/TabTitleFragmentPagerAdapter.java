/*
 * Pager adapter that takes its page titles from whichever owner object built it. The type chosen
 * at construction selects which owner class and which title array are used.
 */
package com.obtalin.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.adapter.SimpleFragmentPagerAdapter;
import com.obtalin.fragments.HomeFragment;
import com.obtalin.fragments.SongChooseFragment;

public final class TabTitleFragmentPagerAdapter extends SimpleFragmentPagerAdapter {
    public final Object self;
    public final int type;

    public TabTitleFragmentPagerAdapter (Object self, FragmentManager fm, Fragment[] fragments, int type) {
        super(fm, fragments);
        this.type = type;
        this.self = self;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        // Type 0 reads BaseTabsActivity.titles and type 1 reads HomeFragment.tabTitles. Any other
        // type reads SongChooseFragment.pageTitles. self must be of the matching class, or the
        // cast throws.
        switch (type) {
        case 0:
            {
            BaseTabsActivity activity = (BaseTabsActivity)  self;
            // The title array must have at least as many entries as there are pages, since the
            // page index is used directly.
            return activity.titles[index];
            }
        case 1:
            {
            HomeFragment fragment = (HomeFragment) self;
            return fragment.tabTitles[index];
            }
        default:
            {
            SongChooseFragment fragment = (SongChooseFragment) self;
            return fragment.pageTitles[index];
            }
        }
    }
}
