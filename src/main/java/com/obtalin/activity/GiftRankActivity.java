/*
 * Gift rank screen with two GiftRankFragment pages in a ViewPager, switched by a RadioGroup with
 * an indicator row under it. Checking a radio button runs onCheckedChanged, which shows the
 * matching indicator and moves the pager. Swiping runs onPageSelected, which checks the radio
 * button at that page index. The "index" extra picks the starting tab.
 */
package com.obtalin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.obtalin.R;
import com.obtalin.adapter.MyFragmentsAdapter;
import com.obtalin.fragments.GiftRankFragment;

public class GiftRankActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    public LinearLayout indicatorLayout;
    public RadioGroup rg;
    public ViewPager viewPager;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gift_rank);
        int defaultIndex = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // The index is used as a child position of rg, so it must name an existing radio
            // button (0 or 1 for the two pages).
            defaultIndex = intent.getIntExtra("index", 0);
        }
        TextView header = (TextView) findViewById(R.id.action_title);
        header.setText(getString(R.string.gift_rank_list));
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);
        rg = (RadioGroup) findViewById(R.id.rg_base);
        rg.setOnCheckedChangeListener(this);

        viewPager = findViewById(R.id.vp_container);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fg2 = new GiftRankFragment();
        Bundle bundle2 = new Bundle();
        // Page 0 uses loadType 2 and page 1 uses loadType 1; the order of fs decides this.
        bundle2.putInt("loadType", 2);
        fg2.setArguments(bundle2);

        Fragment fg1 = new GiftRankFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("loadType", 1);
        fg1.setArguments(bundle1);

        Fragment[] fs = new Fragment[]{
                fg2, fg1
        };
        MyFragmentsAdapter mPagerAdapter = new MyFragmentsAdapter(fm);
        mPagerAdapter.pageFragments = fs;

        viewPager.setAdapter(mPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        ((RadioButton) rg.getChildAt(defaultIndex)).setChecked(true);
    }


    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int index;
        // Any checked id other than rbtn_one maps to page 1.
        if (checkedId == R.id.rbtn_one) {
            index = 0;
        } else {
            index = 1;
        }
        // Every indicator child is hidden and only the one at index is shown, so exactly one
        // indicator is visible when index is within range.
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            indicatorLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            if (i == index) {
                indicatorLayout.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        viewPager.setCurrentItem(index);
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public final void onPageSelected(int arg0) {
        ((RadioButton) rg.getChildAt(arg0)).setChecked(true);
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {

    }
}
