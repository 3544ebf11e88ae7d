package com.obtalin.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obtalin.fragments.SongChooseFragment;

/**
 * Tab pages whose titles come from their owner: type 0 a BaseTabsActivity, 2 a SongChooseFragment.
 */
public final class TabTitleFragmentPagerAdapter extends FragmentPagerAdapter {
    public final Object owner;
    public final Fragment[] fragments;
    public final int type;

    public TabTitleFragmentPagerAdapter(Object owner, FragmentManager fm, Fragment[] fragments, int type) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.owner = owner;
        this.fragments = fragments;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return type == 2 ? ((SongChooseFragment) owner).titles[position] : ((BaseTabsActivity) owner).titles[position];
    }
}
