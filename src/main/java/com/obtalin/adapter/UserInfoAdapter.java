/*
 * Pages whose views are supplied ready-made. Each view is its own page key: instantiateItem adds
 * the view to the container and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it. views starts empty, so the owner fills it before the pager asks for pages.
 */
package com.obtalin.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of ready-made views (the profile page and the check-in page of a user's space).
 */
public class UserInfoAdapter extends PagerAdapter {
    public final int type;
    public ArrayList<View> views = new ArrayList<>();

    public UserInfoAdapter(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // addView requires that the view has no parent yet, and destroyItem ensures this when a
        // page comes back.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
