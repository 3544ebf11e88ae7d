package com.obtalin.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages that are fragments of one class, each made with its own arguments.
 */
public class CacheFragmentAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<Bundle> arguments;
    public final Class<? extends Fragment> fragmentClass;

    public CacheFragmentAdapter(FragmentManager fm, ArrayList<Bundle> arguments, Class<? extends Fragment> fragmentClass) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arguments = arguments;
        this.fragmentClass = fragmentClass;
    }

    @Override
    public int getCount() {
        return arguments.size();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(arguments.get(position));
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
