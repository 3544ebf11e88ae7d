package com.obtalin.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per arguments bundle, each a new fragment of the given class; pages that scroll away
 * are kept as saved state only.
 */
public class CacheFragmentAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<Bundle> dataList;
    public final Class<? extends Fragment> fragmentClass;

    public CacheFragmentAdapter(FragmentManager fm, ArrayList<Bundle> dataList, Class<? extends Fragment> fragmentClass) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.dataList = dataList;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
            fragment.setArguments(dataList.get(position));
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }
}
