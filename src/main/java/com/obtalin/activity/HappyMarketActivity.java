/*
 * Singer market screen with two tabs: recommended users ("happyagent.randomRecommendList") and the
 * user's focus list ("happyagent.getFocusList"). Each tab is a fragment built with
 * SimpleCmdListFragment.createArgs, which gives it a command name and a tip for an empty list. The
 * search button opens HappySearchActivity through HappySearchClickListener. Back presses go first
 * to visible BaseFragments, newest first, and then to the back stack.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.fragments.HappyFocusUsersFragment;
import com.obtalin.fragments.HappyRecommendUsersFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.util.ResUtils;

import java.util.List;

public class HappyMarketActivity extends BaseTabsActivity {

    @Override
    public final boolean isBackBlocked() {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        // The last-added visible BaseFragment may consume back first; if none does, one back-stack
        // entry is popped, and false is returned only when the stack is empty.
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment frag = list.get(i);
            if (frag.isVisible() && frag instanceof BaseFragment) {
                BaseFragment baseFrag = (BaseFragment)frag;
                if(baseFrag.onBackPressed())
                    return true;
            }
        }
        if (fm.getBackStackEntryCount() != 0) {
            fm.popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // The base class setup runs first, and the title and search button are set after it.
        super.onInitContent(savedInstanceState);
        setTitle(R.string.hagent_title_singer_market);
        // The layout returned by getLayoutId must contain btn_search, or this lookup has no view
        // to bind the listener to.
        View btn_refresh = findViewById(R.id.btn_search);
        btn_refresh.setOnClickListener(new HappySearchClickListener());

    }

    @Override
    public final BaseFragment[] getFragments() {
        Bundle bundle1 = SimpleCmdListFragment.createArgs("happyagent.randomRecommendList", true, true, false,
                ResUtils.getString(R.string.hagent_tip_no_recommend_users));
        HappyRecommendUsersFragment recommendFragment = new HappyRecommendUsersFragment();
        recommendFragment.setArguments(bundle1);


        Bundle bundle2 = SimpleCmdListFragment.createArgs("happyagent.getFocusList", true, true, false,
                ResUtils.getString(R.string.hagent_tip_no_focus));
        HappyFocusUsersFragment focusFragment = new HappyFocusUsersFragment();
        focusFragment.setArguments(bundle2);

        // Array order sets tab order and must match getTitles: recommended first, focus list
        // second.
        return new BaseFragment[]{recommendFragment, focusFragment};
    }

    @Override
    public final String[] getTitles() {
        // Titles line up by index with the fragments from getFragments.
        return new String[]{getString(R.string.hagent_title_recommend), getString(R.string.hagent_title_my_focus)};
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_happy_market;
    }
}
