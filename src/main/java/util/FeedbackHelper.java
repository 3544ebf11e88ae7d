/*
 * Queues a user.feedback request carrying the text as content on the shared TaskManager. The
 * handler is attached only when it is non-null.
 */
package util;

import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

/**
 * Sends a problem report to the server.
 */
public class FeedbackHelper {
    public static void submit(String content, HttpJsonTask.HttpResponseHandler handler) {
        // The request is queued asynchronously, so submit returns before any reply.
        HttpJsonTask task = new HttpJsonTask(0, new URLParam("user.feedback").put("content", content).build(true));
        if (handler != null) {
            task.setResponseHandler(handler);
        }
        TaskManager.getInstance().addTask(task);
    }
}
