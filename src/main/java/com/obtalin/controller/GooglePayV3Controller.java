package com.obtalin.controller;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.http.Response;
import com.obtalin.AppApplication;
import com.obtalin.event.ShowEvent;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Google Play billing: buys diamond packs and hands each paid purchase to the server
 * (pay.verifyGooglePurchase), which credits the order it was bought for once; a credited
 * purchase is consumed and the new balances go out as ShowEvent 2110 ("gold,diamond"). Only
 * the store reports purchases: without a store nothing is paid.
 */
public class GooglePayV3Controller implements PurchasesUpdatedListener {
    public abstract static class TagGooglePayListener {
        public GooglePayV3Controller controller;

        /** The store could not be reached. */
        public abstract void onSetupFailed(BillingResult result);

        /** A purchase was cancelled, failed or was refused by the server (message may be empty). */
        public abstract void onPayFailed(String message);

        /** The server credited a purchase; the balances after it. */
        public abstract void onPayVerified(int gold, int diamond);
    }

    public final TagGooglePayListener listener;
    public final BillingClient billingClient;

    public GooglePayV3Controller(TagGooglePayListener listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(AppApplication.getAvalibleContext()).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
    }

    /** Connected: purchases paid earlier but not yet credited go to the server, then next runs. */
    public final void onSetupFinished(Runnable next) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (result, purchases) -> AppApplication.runOnMainThread(() -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        verifyPaid(purchases);
                    }
                }));
        if (next != null) {
            next.run();
        }
    }

    /** Opens the store's payment for the pack, tied to the server's order. */
    public final void launch(Activity activity, ProductDetails details, String orderId) {
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                .setObfuscatedAccountId(orderId)
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPayFailed(result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            verifyPaid(purchases);
        } else {
            listener.onPayFailed(result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED ? null : result.getDebugMessage());
        }
    }

    public final void verifyPaid(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                verify(purchase);
            }
        }
    }

    public final void verify(final Purchase purchase) {
        URLParam param = new URLParam("pay.verifyGooglePurchase");
        param.put("orderId", purchase.getAccountIdentifiers() == null ? "" : purchase.getAccountIdentifiers().getObfuscatedAccountId());
        param.put("productId", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
        param.put("purchaseToken", purchase.getPurchaseToken());
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
                Response response = new Response(data);
                if (!response.isSuccess()) {
                    listener.onPayFailed(response.message);
                    return;
                }
                billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (result, token) -> { });
                int gold = response.data.optInt("totalBean");
                int diamond = response.data.optInt("totalPoint");
                EventBus.getDefault().post(new ShowEvent(2110, gold + "," + diamond));
                listener.onPayVerified(gold, diamond);
            }
        });
        TaskManager.getInstance().addTask(task);
    }

    public final void release() {
        billingClient.endConnection();
    }
}
