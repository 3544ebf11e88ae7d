package com.obtalin.family.net.utils;

import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import java.util.HashMap;

/**
 * Sends family requests given as key/value pairs (with the login) and hands the outcome to an
 * OnResponseListener on the main thread. Free text goes through encode first, as the server reads
 * it encoded.
 */
public class BaseDao {
    public static String encode(String text) {
        return URLParam.encode(text == null ? "" : text);
    }

    public static void send(final OnResponseListener listener, final String... params) {
        URLParam param = new URLParam();
        for (int i = 0; i + 1 < params.length; i += 2) {
            param.put(params[i], params[i + 1]);
        }
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, org.json.JSONObject data) {
                if (data != null) {
                    listener.onSuccess(new ResponseInfo(params, data));
                } else {
                    listener.onFailure(new ErrorInfo(params, statusCode));
                }
            }
        });
        TaskManager.getInstance().addTask(task);
    }

    public static HashMap<String, String> buildParams(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static APIFactory.Builder newBuilder() {
        return new APIFactory.Builder();
    }
}
