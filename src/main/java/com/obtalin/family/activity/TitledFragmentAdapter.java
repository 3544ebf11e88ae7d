/*
 * Pager adapter that titles page i with titles[i], an array kept beside the fragments held by the
 * superclass, so titles needs an entry for each page position.
 */
package com.obtalin.family.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.adapter.SimpleFragmentPagerAdapter;

public final class TitledFragmentAdapter extends SimpleFragmentPagerAdapter {
    private final String[] titles;

    public TitledFragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
