/*
 * Supplies a FragmentPagerAdapter with a fixed array of fragments, where the page count is the
 * array length and each page position maps straight to one array slot.
 */
package com.obtalin.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class ArrayFragmentPagerAdapter extends FragmentPagerAdapter {
    public final Fragment[] fragments;

    public ArrayFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        // The array is stored as given, so replacing an element later changes what getItem returns
        // for that slot.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager only asks for positions 0 to getCount() - 1, so the position indexes the array
        // directly.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
