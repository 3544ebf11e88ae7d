/*
 * Lists the diamond products with, for each one, the Google Play Billing price when a
 * ProductDetails entry matches its sku, falling back to the server's price. Products and store
 * details arrive through setProducts, possibly before the view exists, and onCreateView calls show
 * at its end so that earlier data appears. show also reveals the other-pay link only when
 * rechargeHelper has a non-empty otherPayUrl. rechargeHelper is never assigned here and is used on
 * each tap to buy.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.obtalin.R;
import com.obtalin.activity.RechargeActivity;
import com.obtalin.activity.RechargeOtherPayClickListener;
import com.obtalin.adapter.BaseRecyclerAdapter;
import com.obtalin.googlepay.RechargeHelper;
import com.obtalin.model.RechargeProduct;
import com.utils.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The diamond packs on sale, at the store's price where the store gave one; tapping a pack buys
 * it. A link leads to the other ways to pay when the server names a page for them.
 */
public class RechargeFragment extends BaseFragment {
    public RechargeHelper rechargeHelper;
    public BaseRecyclerAdapter adapter;
    public TextView otherPayView;
    public ArrayList products;
    public List skuDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        otherPayView = view.findViewById(R.id.tv_other_pay);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        RecyclerViewHelper.setup(recyclerView);
        adapter = new BaseRecyclerAdapter(getContext()) {
            @Override
            public int getItemLayout(int viewType) {
                return R.layout.item_simple_rank;
            }

            @Override
            public void bindItem(Holder holder, Object data, int position, int viewType) {
                final RechargeProduct product = (RechargeProduct) data;
                ((TextView) holder.getView(R.id.tv_name)).setText(product.name);
                ((TextView) holder.getView(R.id.tv_total)).setText(storePrice(product));
                // rechargeHelper is dereferenced here without a check, so it must be set before
                // any row is tapped.
                holder.itemView.setOnClickListener(v -> rechargeHelper.buy(product));
            }
        };
        recyclerView.setAdapter(adapter);
        // Draws whatever setProducts stored earlier; with nothing stored yet, the adapter is given
        // null.
        show();
        return view;
    }

    public final void setProducts(ArrayList products, List skuDetails) {
        this.products = products;
        this.skuDetails = skuDetails;
        if (adapter != null) {
            show();
        }
    }

    public final void show() {
        // A new list is passed to the adapter, so the caller's products list and the adapter's
        // data are separate list objects.
        adapter.setData(products == null ? null : new ArrayList(products));
        String url = rechargeHelper == null ? null : rechargeHelper.otherPayUrl;
        otherPayView.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        // The listener is set even while the link is hidden, and the host activity must be a
        // RechargeActivity for this cast to succeed.
        otherPayView.setOnClickListener(new RechargeOtherPayClickListener((RechargeActivity) getActivity(), url));
    }

    /** The store's price of the pack, else the server's. */
    public final String storePrice(RechargeProduct product) {
        // When skuDetails is null, the loop runs over an empty list and every product keeps its
        // server price.
        for (Object item : skuDetails == null ? new ArrayList() : skuDetails) {
            ProductDetails details = (ProductDetails) item;
            // An entry whose id matches but has no one-time purchase offer is skipped, and the
            // search goes on to later entries.
            if (details.getProductId().equals(product.sku) && details.getOneTimePurchaseOfferDetails() != null) {
                return details.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
        }
        return product.price;
    }
}
