/*
 * Accessory list screen built on AutoTabsActivity: the tabs command supplies the tab list, and
 * createFragment turns each tab into an AccessoryListFragment that requests the user's accessories
 * of that tab's type. A right-hand action-bar button opens the shop through ShopClickListener.
 */
package com.obtalin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.fragments.AccessoryListFragment;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.util.ResUtils;

/**
 * 道具列表
 */
public class AccessoryListActivity extends AutoTabsActivity {
    /**
     * Nothing in this class sets it to true; when it is true at onPreDestroy, the flag is cleared
     * and UserInfoManager refreshes user info once.
     */
    public boolean needsRefresh = false;

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        super.onInitContent(savedInstanceState);
        setTitle(R.string.title_accessory);

        TextView eventCenterText = (TextView) findViewById(R.id.action_right);
        eventCenterText.setText(R.string.shop_title);
        eventCenterText.setVisibility(View.VISIBLE);
        eventCenterText.setOnClickListener(new ShopClickListener());
    }

    @Override
    public final void onPreDestroy() {
        super.onPreDestroy();
        if (needsRefresh) {
            needsRefresh = false;
            UserInfoManager.getInstance().refreshUserInfo();
        }
    }

    @Override
    public final int getActionBarLayout() {
        return R.layout.custom_actionbar2;
    }

    @Override
    public final String getTabsCommand() {
        return "accessory.getAccessoryListTabs";
    }

    @Override
    public final BaseFragment createFragment(Tab tab) {
        // Each fragment gets its own args bundle carrying the tab's type under ACCESSORY_TYPE, so
        // a tab with type 2 yields a fragment whose args hold 2 alongside the list command.
        Bundle bundle = SimpleCmdListFragment.createArgs("accessory.getUserAccessoryList", true, true, true, ResUtils.getString(R.string.tip_no_accessory));
        bundle.putInt("ACCESSORY_TYPE", tab.type);
        AccessoryListFragment fragment = new AccessoryListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
