/*
 * Requests the product list and, on success, turns each entry of data.list into a RechargeProduct,
 * stores the other-pay URL on the helper and hands the list to helper.onProductsLoaded. A failed
 * reply shows the error and gives the listener nulls.
 */
package com.obtalin.googlepay;

import com.http.Response;
import com.obtalin.model.RechargeProduct;
import com.obtalin.url.URLParam;
import com.obtalin.util.StatusCodeUtils;
import com.task.HttpJsonTask;
import com.task.TaskManager;
import com.utils.GsonTools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The diamond packs the server sells (pay.getProductList) and its page of other ways to pay.
 */
public class RechargeProductListFetcher implements HttpJsonTask.HttpResponseHandler {
    public RechargeHelper helper;

    public final void fetch() {
        HttpJsonTask task = new HttpJsonTask(0, new URLParam("pay.getProductList").build(true));
        task.setResponseHandler(this);
        TaskManager.getInstance().addTask(task);
    }

    @Override
    public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        if (helper.destroyed) {
            return;
        }
        Response response = new Response(data);
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            // Null products and null details tell the listener that the load itself failed.
            helper.skuDetailsListener.updateProducts(null, null);
            return;
        }
        ArrayList<RechargeProduct> products = new ArrayList<>();
        JSONArray list = response.data.optJSONArray("list");
        // A reply without a list produces an empty product list, which still goes on to the store
        // query.
        for (int i = 0; list != null && i < list.length(); i++) {
            products.add(GsonTools.gson.fromJson(list.optJSONObject(i).toString(), RechargeProduct.class));
        }
        helper.otherPayUrl = response.data.optString("otherPayUrl");
        helper.onProductsLoaded(products);
    }
}
