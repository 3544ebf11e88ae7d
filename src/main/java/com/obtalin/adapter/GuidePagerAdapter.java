/*
 * Shows one picture per drawable in a pager and builds each ImageView only once, keeping it in the
 * views array, so leaving a page only detaches its view. When registered as the pager's page
 * listener, it records the selected page in currentPage.
 */
package com.obtalin.adapter;

import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The guide's pages, one picture each; a page's view is made once and kept in views. The page
 * shown is the current one.
 */
public class GuidePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    public Drawable[] drawables;
    /**
     * Must be set before the first page is built, since instantiateItem reads it without a check.
     */
    public SparseArray<View> views;
    public int currentPage;

    @Override
    public int getCount() {
        return drawables == null ? 0 : drawables.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        if (view == null) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageDrawable(drawables[position]);
            view = image;
            views.put(position, view);
        }
        container.addView(view);
        // The view itself is the page's key object, which is why isViewFromObject compares
        // identity.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; it stays in views and is added again when the page returns.
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
