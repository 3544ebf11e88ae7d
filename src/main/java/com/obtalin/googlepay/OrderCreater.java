/*
 * Sends a create-order request for a product and reports the result to the RechargeHelper it is
 * wired to. On success the product and the server's order id go on to payment; on failure a
 * message goes to the recharge listener. helper must be set before a response arrives.
 */
package com.obtalin.googlepay;

import android.text.TextUtils;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.model.RechargeProduct;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

/**
 * Opens an order on the server for the pack about to be bought (pay.createOrder).
 */
public class OrderCreater implements HttpJsonTask.HttpResponseHandler {
    public RechargeHelper helper;
    public RechargeProduct product;

    public final void create(RechargeProduct product) {
        this.product = product;
        URLParam param = new URLParam("pay.createOrder");
        param.put("productId", String.valueOf(product.id));
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        // If the helper was torn down while the request was in flight, the reply is dropped.
        if (helper.destroyed) {
            return;
        }
        Response response = new Response(data);
        if (response.isSuccess()) {
            helper.onOrderCreated(product, response.data.optString("orderId"));
        } else {
            // When the server sends no message, the generic retry text is used instead.
            helper.rechargeListener.onRechargeResult(TextUtils.isEmpty(response.message)
                    ? helper.activity.getString(R.string.net_error_to_retry) : response.message, false);
        }
    }
}
