/*
 * Coordinates the purchase flow. loadProducts asks the fetcher for the server's packs,
 * onProductsLoaded makes sure the billing client is connected before queryDetails asks the store
 * for prices, and buy creates a server order whose id goes to the pay controller together with the
 * cached ProductDetails. The fetcher, order creator, controller and both listeners are public
 * fields that must be wired before use. The destroyed flag silences the listeners once the page is
 * gone, and the overridden callbacks report setup failure, payment failure and verified payment to
 * rechargeListener.
 */
package com.obtalin.googlepay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.obtalin.AppApplication;
import com.obtalin.Configure;
import com.obtalin.R;
import com.obtalin.activity.RechargeActivity;
import com.obtalin.controller.BillingSetupListener;
import com.obtalin.controller.GooglePayV3Controller;
import com.obtalin.model.RechargeProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The recharge page's purchases: the server's diamond packs (RechargeProductListFetcher) with
 * the store's prices, an order on the server for the pack bought (OrderCreater), then the
 * store's payment. A pack the store has no details for cannot be bought.
 */
public class RechargeHelper extends GooglePayV3Controller.TagGooglePayListener {
    public interface OnGetSkuDetailsListener {
        void updateProducts(ArrayList rechargeProducts, List skuDetails);
    }

    public interface OnRechargeListener {
        void onRechargeResult(String method, boolean isSuccess);
    }

    public boolean destroyed;
    public String currentOrder;
    public RechargeActivity activity;
    public RechargeProductListFetcher productListFetcher;
    public OrderCreater orderCreater;
    public GooglePayV3Controller payController;
    public OnGetSkuDetailsListener skuDetailsListener;
    public OnRechargeListener rechargeListener;
    public ArrayList<RechargeProduct> products;
    public String otherPayUrl;
    /**
     * Store details keyed by product id, filled by queryDetails and read by buy and
     * onOrderCreated; a pack missing here cannot be bought.
     */
    public final HashMap<String, ProductDetails> details = new HashMap<>();

    public final void loadProducts() {
        productListFetcher.fetch();
    }

    /** The server's packs arrived: they are shown once the store has priced them. */
    public final void onProductsLoaded(ArrayList<RechargeProduct> products) {
        this.products = products;
        Runnable query = this::queryDetails;
        // A ready client passes the query straight to the controller's onSetupFinished; otherwise
        // the query is handed to the BillingSetupListener of a new connection.
        if (payController.billingClient.isReady()) {
            payController.onSetupFinished(query);
        } else {
            payController.billingClient.startConnection(new BillingSetupListener(payController, query));
        }
    }

    public final void queryDetails() {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (RechargeProduct product : products) {
            list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product.sku)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        payController.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build(),
                (result, detailsList) -> AppApplication.runOnMainThread(() -> {
                    for (ProductDetails item : detailsList) {
                        details.put(item.getProductId(), item);
                    }
                    if (!destroyed) {
                        skuDetailsListener.updateProducts(products, detailsList);
                    }
                }));
    }

    public final void buy(RechargeProduct product) {
        // A missing entry covers both a store that was never reached and a sku the store does not
        // know; either way the purchase fails at once and no server order is opened.
        if (details.get(product.sku) == null) {
            rechargeListener.onRechargeResult(activity.getString(R.string.store_unavailable), false);
            return;
        }
        orderCreater.create(product);
    }

    public final void onOrderCreated(RechargeProduct product, String orderId) {
        currentOrder = orderId;
        Configure.getInstance().preferences.putBoolean("NHAVE_LANCHE_GOOGLE_PLAY_STORE", true).apply();
        // currentOrder keeps this order id until onPayVerified clears it.
        payController.launch(activity, details.get(product.sku), orderId);
    }

    @Override
    public void onSetupFailed(BillingResult result) {
        if (!destroyed) {
            // The packs are still listed, without the store's prices.
            skuDetailsListener.updateProducts(products, new ArrayList());
            rechargeListener.onRechargeResult(activity.getString(R.string.store_unavailable), false);
        }
    }

    @Override
    public void onPayFailed(String message) {
        if (!destroyed) {
            rechargeListener.onRechargeResult(message, false);
        }
    }

    @Override
    public void onPayVerified(int gold, int diamond) {
        currentOrder = null;
        if (!destroyed) {
            rechargeListener.onRechargeResult(null, true);
        }
    }
}
