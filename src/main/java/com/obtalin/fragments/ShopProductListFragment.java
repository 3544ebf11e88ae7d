/*
 * Lists shop products through SimpleCmdListFragment. It adds the type from the "PRODUCT_TYPE"
 * argument to each request, shows each title with a price in diamonds or gold, and opens
 * ShopProductActivity for a tapped product.
 */
package com.obtalin.fragments;

import android.content.Intent;
import android.widget.TextView;

import com.obtalin.R;
import com.obtalin.activity.ShopProductActivity;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.url.URLParam;

import org.json.JSONObject;

/**
 * The shop's products of one type (PRODUCT_TYPE); a product opens its own page.
 */
public class ShopProductListFragment extends SimpleCmdListFragment {
    @Override
    public void addExtraParams(String cmd, URLParam params, int page) {
        super.addExtraParams(cmd, params, page);
        // A missing PRODUCT_TYPE is sent as type 0.
        params.put("type", String.valueOf(requireArguments().getInt("PRODUCT_TYPE")));
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_simple_rank;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.Holder holder, Object data, int position, int type) {
        JSONObject product = (JSONObject) data;
        ((TextView) holder.getView(R.id.tv_name)).setText(product.optString("title"));
        ((TextView) holder.getView(R.id.tv_content)).setText(getString(product.optInt("priceType") == 0
                ? R.string.shop_price_diamond : R.string.shop_price_gold, product.optInt("price")));
    }

    /** A row opens its product. */
    @Override
    public void onItemClick(Object data, int position) {
        // The id is read as an int, giving 0 when it is missing, and widened to long for the
        // SHOP_ID extra.
        startActivity(new Intent(getContext(), ShopProductActivity.class).putExtra("SHOP_ID", (long) ((JSONObject) data).optInt("id")));
    }
}
