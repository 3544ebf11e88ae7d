/*
 * Shows family rankings as tabs of FamilyRankFragment, with a right-hand action that opens family
 * creation. The "TYPE" extra picks the tab selected on entry. createFragment maps tab positions
 * back to the category codes, so the two mappings must stay mirror images.
 */
package com.obtalin.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtalin.R;
import com.obtalin.controller.LoginController;
import com.obtalin.manager.ActivityManager;

public class FamilyRankActivity extends VPBaseActivity {

    /**
     * Defaults to 2 when there is no intent or no "TYPE" extra, which selects the first tab.
     */
    public int rankType = 2;

    @Override
    public final boolean hasRightAction() {
        return true;

    }

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            rankType = intent.getIntExtra("TYPE", 2);
        }
        super.onInitContent(savedInstanceState);
        // Type 2 selects tab 0, type 3 selects tab 1, and any other type selects tab 2; for
        // example, TYPE=1 gives index 2.
        int index = 2;
        if (rankType == 2) {
            index = 0;
        } else if (rankType == 3) {
            index = 1;
        }
        // getTabAt returns null for an index past the last tab; the catch keeps that from ending
        // startup.
        try {
            tabLayout.getTabAt(index).select();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        // Position 0 maps to category 2, position 1 to 3, and any later position to 1;
        // FamilyRankFragment reads the value as "category_type" in onCreate.
        int type = 1;
        if (position == 0) {
            type = 2;
        } else if (position == 1) {
            type = 3;
        } else {
            type = 1;
        }
        FamilyRankFragment fragment = new FamilyRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final String getActionTitle() {
        return getString(R.string.family_rank);
    }

    @Override
    public final String getRightActionText() {
        return getString(R.string.family_create);
    }

    @Override
    public final void onActionClick(View view) {
        // Family creation opens only when needLogin() returns false.
        if (!LoginController.getInstance().needLogin()) {
            ActivityManager.startActivity(FamilyCreateActivity.createIntent(view.getContext(), 0, -1));
        }
    }

    @Override
    public final String[] getTabTitles() {
        return getResources().getStringArray(R.array.family_rank_menu);
    }
}
