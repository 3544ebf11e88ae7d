package com.obtalin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages over a fixed set of fragments; only the page shown is resumed, so a page can wait for
 * its first resume before it loads.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    public Fragment[] pageFragments;

    public SimpleFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageFragments = fragments;
    }

    /** No pages until a subclass sets pageFragments. */
    public SimpleFragmentPagerAdapter(FragmentManager fm) {
        this(fm, new Fragment[0]);
    }

    @Override
    public Fragment getItem(int position) {
        return pageFragments[position];
    }

    @Override
    public int getCount() {
        return pageFragments.length;
    }
}
