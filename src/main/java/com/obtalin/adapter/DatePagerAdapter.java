/*
 * Serves fragments from a raw list in order and resumes only the current page; cacheEnabled
 * decides whether a page leaving the window is taken down.
 */
package com.obtalin.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a list of fragments. With the cache on, a page that scrolls away keeps its views.
 */
public class DatePagerAdapter extends FragmentPagerAdapter {
    public boolean cacheEnabled;
    public ArrayList fragments = new ArrayList();

    public DatePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Skipping the base call leaves the fragment attached with its views, so it comes back
        // without being rebuilt.
        if (!cacheEnabled) {
            super.destroyItem(container, position, object);
        }
    }
}
