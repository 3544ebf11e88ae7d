package com.obtalin.task;

import com.http.Response;
import com.obtalin.Configure;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the current gateway for the list of gateways (tool._getGateways) and keeps it in the
 * settings for the gateway choice.
 */
public class FetchGatewayTask extends HttpJsonTask implements HttpJsonTask.HttpResponseHandler {
    public FetchGatewayTask() {
        super(4004, new URLParam("tool._getGateways").build(false));
        setResponseHandler(this);
    }

    @Override
    public final void onHttpResponse(int requestId, int statusCode, JSONObject data) {
        Response response = new Response(data);
        JSONArray list = response.data == null ? null : response.data.optJSONArray("list");
        if (response.isSuccess() && list != null) {
            Configure.getInstance().preferences.putString("CONFIG_GATEWAYS", list.toString()).apply();
        }
    }
}
