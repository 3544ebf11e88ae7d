/*
 * Uses ready-made views as the pages themselves. instantiateItem adds the view at that position to
 * the container and returns it as the page key, so isViewFromObject is an identity check and
 * destroyItem removes the same view. A null views list means zero pages.
 */
package com.obtalin.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages that are ready-made views.
 */
public class SimplePagerAdapter extends PagerAdapter {
    public List<View> views;

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so it must have been removed by destroyItem before the
        // pager instantiates the same position again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
