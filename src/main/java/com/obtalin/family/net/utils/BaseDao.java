package com.obtalin.family.net.utils;

import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import org.json.JSONObject;

/**
 * Sends a command given as a key/value array (with the login) and hands the reply to a listener
 * on the main thread.
 */
public class BaseDao {
    public static void request(final OnResponseListener listener, final String[] params) {
        URLParam param = new URLParam();
        for (int i = 0; i + 1 < params.length; i += 2) {
            param.put(params[i], params[i + 1]);
        }
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject data) {
                if (data == null) {
                    listener.onResponseError(new ErrorInfo(params, statusCode));
                } else {
                    listener.onResponseSuccess(new ResponseInfo(params, data));
                }
            }
        });
        TaskManager.getInstance().addTask(task);
    }
}
