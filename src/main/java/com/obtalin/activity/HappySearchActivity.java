/*
 * Hosts a single HappySearchFragment in R.id.main_content, set up to run "happyagent.searchUser"
 * and to show a tip when no results are found.
 */
package com.obtalin.activity;

import android.os.Bundle;

import com.obtalin.R;
import com.obtalin.fragments.HappySearchFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.util.ResUtils;

public class HappySearchActivity extends BaseActivity {

    public HappySearchFragment searchFragment;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_none);
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // instead of adding a second copy over it.
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof HappySearchFragment) {
            searchFragment = (HappySearchFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
            return;
        }
        Bundle bundle = SimpleCmdListFragment.createArgs("happyagent.searchUser", false, true, true,
                ResUtils.getString(R.string.hagent_tip_no_search));
        HappySearchFragment fragment = new HappySearchFragment();
        fragment.setArguments(bundle);
        searchFragment = fragment;
        // Only reached when no search fragment exists yet, so the container holds one search
        // fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, searchFragment).commit();
    }


    @Override
    public final void onPreDestroy() {
    }
}
