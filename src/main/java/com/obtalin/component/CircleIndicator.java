/*
 * Builds a row of round dots from a ViewPager's adapter count. It recolours them whenever the
 * pager reports a newly selected page, so the indicator follows swipes without further calls.
 */
package com.obtalin.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a pager; the current page's dot is dark.
 */
public class CircleIndicator extends LinearLayout {
    public ViewPager viewPager;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setViewPager(ViewPager pager) {
        viewPager = pager;
        removeAllViews();
        // Each dot is 8 dp square with 4 dp margins on both sides, so dots sit 8 dp apart; a pager
        // without an adapter gives no dots.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Marks the pager's current page at once, since the listener fires only on later
        // selections.
        select(pager.getCurrentItem());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public final void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A fresh oval for each child: dark grey for the matching index, light grey for the
            // rest; a position outside the range leaves every dot light.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? 0xff333333 : 0xffcccccc);
            getChildAt(i).setBackground(dot);
        }
    }
}
