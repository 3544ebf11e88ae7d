package com.obtalin.activity;

import android.view.View;

import com.obtalin.model.ShopProductConfig;

import java.util.List;

/**
 * Picks the product config whose view was clicked (its tag is the config index) and shows it.
 */
public final class ShopTabClickListener implements View.OnClickListener {
    public final ShopProductActivity activity;
    public final List<ShopProductConfig> configs;

    public ShopTabClickListener(ShopProductActivity activity, List<ShopProductConfig> configs) {
        this.activity = activity;
        this.configs = configs;
    }

    @Override
    public void onClick(View v) {
        activity.productCid = configs.get((Integer) v.getTag()).id;
        activity.showProduct();
    }
}
