/*
 * Pager adapter that keeps SimpleFragmentPagerAdapter's fragments and adds page titles, taken by
 * position from a parallel array.
 */
package com.obtalin.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.adapter.SimpleFragmentPagerAdapter;

public final class TitledFragmentPagerAdapter extends SimpleFragmentPagerAdapter {
    public final String[] titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] title) {
        super(fm, fragments);
        this.titles = title;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least as many entries as there are pages, or this lookup goes
        // out of bounds.
        return titles[position];
    }
}
