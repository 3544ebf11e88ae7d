/*
 * Builds the feedback request URL with the text, the device maker and model, and the Android
 * release. It then queues the request as an HttpJsonTask on TaskManager and returns the task.
 */
package com.obtalin.util;

import android.os.Build;

import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

/**
 * Sends the user's feedback to the server (tool.sendFeedback, task 4009) with the device it came
 * from.
 */
public class ExceptionLogUtil {
    public static HttpJsonTask sendFeedback(String content, HttpJsonTask.HttpResponseHandler handler) {
        String url = new URLParam("tool.sendFeedback")
                .put("content", content)
                .put("device", Build.MANUFACTURER + " " + Build.MODEL)
                .put("os", "Android " + Build.VERSION.RELEASE)
                .build(true);
        HttpJsonTask task = new HttpJsonTask(4009, url);
        // The handler is attached before the task is queued, so no reply can arrive without it.
        task.setResponseHandler(handler);
        TaskManager.getInstance().addTask(task);
        return task;
    }
}
