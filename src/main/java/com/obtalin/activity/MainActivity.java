/*
 * Builds three pages (home, KTV rooms, personal) that all stay alive off-screen and links them to
 * the radio group through RadioBtnManager. It pads for window insets using the measured tab height
 * and starts the ad consent flow. Back is always intercepted: the home page shows its exit dialog.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import app.deepvoice.admob.GoogleMobileAdsConsentManager;
import app.ui.handlers.FragmentPageSelectListener;

import com.obtalin.R;
import com.obtalin.fragments.HomeFragment;
import com.obtalin.fragments.KRoomFragment;
import com.obtalin.fragments.PersonNewFragment;

import java.util.ArrayList;

/**
 * The main screen: the home, KTV room and personal pages in a pager, switched by the radio
 * buttons below it. Back on it asks to leave the app.
 */
public class MainActivity extends BaseActivity {
    /**
     * The order here is the tab order: the n-th button shows the n-th fragment.
     */
    public final ArrayList fragments = new ArrayList();
    public ViewPager viewPager;
    public RadioBtnManager radioBtnManager;
    public HomeFragment homeFragment;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        fragments.add(new KRoomFragment());
        fragments.add(new PersonNewFragment());
        viewPager = findViewById(R.id.main_pager);
        // A limit equal to the page count (3) keeps every page in place while another is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new FragmentPageSelectListener(fragments));
        radioBtnManager = new RadioBtnManager(viewPager, findViewById(R.id.main_tabs), new RadioBtnListener(this));
        View tabs = findViewById(R.id.main_tabs);
        // Measuring with unspecified specs gives the tab bar's natural height before layout, which
        // the insets listener needs.
        tabs.measure(0, 0);
        addInsetsListener(new MainInsetsListener(this, tabs.getMeasuredHeight()));
        GoogleMobileAdsConsentManager.getInstance().gatherConsent(this, new ConsentGatheringListener());
    }

    /**
     * Overridden with no body, so nothing runs for the status bar inset here.
     */
    @Override
    public final void applyStatusBarInset() {
    }

    @Override
    public final boolean isBackBlocked() {
        homeFragment.showExitDialog();
        return true;
    }

    /**
     * Ties the radio buttons to the pager: the n-th button shows the n-th page, and a page
     * shown by swiping checks its button.
     */
    public static final class RadioBtnManager extends ViewPager.SimpleOnPageChangeListener
            implements RadioGroup.OnCheckedChangeListener {
        public final ViewPager pager;
        public final RadioGroup group;
        public final Listener listener;

        public interface Listener {
        }

        public RadioBtnManager(ViewPager pager, RadioGroup group, Listener listener) {
            this.pager = pager;
            this.group = group;
            this.listener = listener;
            // The listeners are attached before the first button is checked, so that check fires
            // onCheckedChanged, where the current-item test makes it do nothing.
            group.setOnCheckedChangeListener(this);
            pager.addOnPageChangeListener(this);
            ((RadioButton) group.getChildAt(pager.getCurrentItem())).setChecked(true);
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
            // Skipping when the pager is already on the page stops a loop with onPageSelected;
            // index is -1 when no child has the id.
            if (index >= 0 && pager.getCurrentItem() != index) {
                // false jumps to the page without the scroll animation.
                pager.setCurrentItem(index, false);
            }
        }

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) group.getChildAt(position)).setChecked(true);
        }
    }
}
