/*
 * Shop screen whose tabs come from shop.getProductListTabs. Each tab gets a
 * ShopProductListFragment built with shop.getProductList list arguments, an empty-list tip and the
 * tab's type.
 */
package com.obtalin.activity;

import android.os.Bundle;

import com.obtalin.R;
import com.obtalin.fragments.BaseFragment;
import com.obtalin.fragments.ShopProductListFragment;
import com.obtalin.fragments.SimpleCmdListFragment;
import com.obtalin.util.ResUtils;

public class ShopProductListActivity extends AutoTabsActivity {

    @Override
    public final void onInitContent(Bundle savedInstanceState) {
        // The base setup runs first, and the title is set after it.
        super.onInitContent(savedInstanceState);
        setTitle(R.string.shop_title);
    }

    @Override
    public final String getTabsCommand() {
        return "shop.getProductListTabs";
    }

    @Override
    public final BaseFragment createFragment(Tab tab) {
        int type = tab.type;
        Bundle args = SimpleCmdListFragment.createArgs("shop.getProductList", true, true, true, ResUtils.getString(R.string.shop_tip_no_product));
        // PRODUCT_TYPE is added to the shared list arguments, so each fragment carries its own
        // tab's type.
        args.putInt("PRODUCT_TYPE", type);
        ShopProductListFragment fragment = new ShopProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
