package com.obtalin.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pages over the fragments set after construction.
 */
public class MyFragmentsAdapter extends SimpleFragmentPagerAdapter {
    public MyFragmentsAdapter(FragmentManager fm) {
        super(fm, new Fragment[0]);
    }
}
