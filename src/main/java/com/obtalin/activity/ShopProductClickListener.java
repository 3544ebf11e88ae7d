package com.obtalin.activity;

import android.view.View;

/**
 * Retry on the product screen's error layout: the product is fetched again.
 */
public final class ShopProductClickListener implements View.OnClickListener {
    public final ShopProductActivity activity;

    public ShopProductClickListener(ShopProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadProduct();
    }
}
