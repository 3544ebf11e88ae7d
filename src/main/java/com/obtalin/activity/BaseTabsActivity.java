/*
 * Hosts a set of fragments as tabs under an inflated action bar. onInitContent sets the layout and
 * inflates the action bar stub. It then builds the tabs unless the activity is a
 * HappyAgentActivity. The back button finishes the activity only when no fragment claims the back
 * press.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;

public abstract class BaseTabsActivity extends BaseActivity {
    public ViewPager viewPager;
    public String[] titles;
    public BaseFragment[] fragments;
    public TabLayout tabLayout;

    public abstract BaseFragment[] getFragments();
    public abstract String[] getTitles();

    /**
     * Asks the fragments in array order and stops at the first that returns true. With tabs
     * disabled, fragments stays null, so back is never blocked.
     */
    @Override
    public boolean isBackBlocked() {
        if (fragments != null) {
            for (BaseFragment fragment : fragments) {
                if (fragment.onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onInitContent(Bundle arguments) {
        setContentView(getLayoutId());
        ViewStub actionBar = this.findViewById(R.id.top_view);
        initTopView(actionBar);
        if (isTabsEnabled()) {
            initTabs();
        }
    }

    public boolean isTabsEnabled() {
        return !(this instanceof HappyAgentActivity);
    }

    public int getLayoutId() {
        return R.layout.activity_base_tabs;
    }

    public int getActionBarLayout() {
        return R.layout.custom_actionbar;
    }

    /**
     * getFragments and getTitles are read once here, and the pager adapter receives both arrays.
     */
    public final void initTabs() {
        viewPager = this.findViewById(R.id.viewPager);
        tabLayout = this.findViewById(R.id.tabLayout);

        fragments = getFragments();
        titles = getTitles();
        viewPager.setAdapter(new TabTitleFragmentPagerAdapter(
                this, this.getSupportFragmentManager(), fragments, 0));
        // A limit equal to the fragment count keeps every page alive. For example, four tabs keep
        // all four fragments created while the user switches between them.
        viewPager.setOffscreenPageLimit(fragments.length);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new BaseTabsTabSelectedListener(this));
    }

    public void initTopView(ViewStub actionBar) {
        actionBar.setLayoutResource(getActionBarLayout());
        View topView = actionBar.inflate();
        View back = topView.findViewById(R.id.action_back);
        back.setOnClickListener(v -> {
            if (!isBackBlocked()) {
                finish();
            }
        });
    }

}
