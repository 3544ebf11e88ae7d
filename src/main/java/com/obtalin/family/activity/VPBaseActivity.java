/*
 * Base for screens that stack a custom action bar above a tab strip and a ViewPager of fragments.
 * onInitContent builds everything in one pass: getActionTitle, hasRightAction and
 * getRightActionText shape the bar, and getTabTitles sets the page count. It then calls
 * createFragment once per title and registers the activity as the page listener. Subclasses supply
 * the titles and fragments and may override onPageSelected, which is also called once for page 0
 * at setup.
 */
package com.obtalin.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obtalin.R;
import com.obtalin.activity.BaseActivity;
import com.obtalin.activity.TitledFragmentPagerAdapter;

import listener.ActionClickListener;

public abstract class VPBaseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public Fragment[] fragments;
    public LinearLayout baseLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public TextView rightActionView;

    @Override
    public void onInitContent(Bundle data) {
        setContentView(R.layout.activity_rank_base);
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.ll_base);
        this.baseLayout = baseLayout;
        int titleRes = R.layout.custom_actionbar2;
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with baseLayout for its layout params but not attached; it is added at index 0
        // below so it sits above the layout's existing children.
        View actionBarView = inflater.inflate(titleRes, baseLayout, false);
        TextView titleView = (TextView) actionBarView.findViewById(R.id.action_title);
        String title = getActionTitle();
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (hasRightAction()) {
            rightActionView = (TextView) actionBarView.findViewById(R.id.action_right);
            rightActionView.setVisibility(View.VISIBLE);
            rightActionView.setOnClickListener(new ActionClickListener(this));
            // titleView is reused to point at the right action, so the text set below goes to that
            // view, not to the title.
            titleView = rightActionView;
            if (!TextUtils.isEmpty(getRightActionText())) {
                titleView.setText(getRightActionText());
            }
        }

        baseLayout.addView(actionBarView, 0);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        String[] titles = getTabTitles();

        // Null or empty titles build no pager and leave fragments null.
        int pageCount = titles == null ? 0 : titles.length;

        if (pageCount > 0) {
            // An offscreen limit equal to the page count keeps every page's fragment alive once
            // created.
            viewPager.setOffscreenPageLimit(pageCount);
            fragments = new Fragment[pageCount];

            for (int i = 0; i < pageCount; i++) {
                fragments[i] = createFragment(i);
            }
            viewPager.setAdapter(new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(this);
            // Called by hand so subclass logic for the first page runs at setup without a swipe.
            onPageSelected(0);
        }

        tabLayout.setVisibility(hasTabs() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPreDestroy() {
    }

    @Override
    public void onClick(View v) {
    }

    public abstract Fragment createFragment(int page);

    public abstract String[] getTabTitles();

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    public boolean hasTabs() {
        // Compares the exact runtime class name, so only that class, not a subclass of it, hides
        // the tabs; hasRightAction uses the same test the other way round.
        return !(getClass().getName().equals("com.obtalin.activity.LocalSongNewActivity"));
    }

    public boolean hasRightAction() {
        return getClass().getName().equals("com.obtalin.activity.LocalSongNewActivity");
    }

    public String getActionTitle() {
        return null;
    }

    public String getRightActionText() {
        return null;
    }

    public void onActionClick(View view) {

    }
}
