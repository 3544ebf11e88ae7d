/*
 * Fetches a URL with HttpURLConnection, parses the body as a JSONObject and passes the status code
 * and object to the handlers. execute retries failed attempts, then deliver calls the thread
 * handler on the running thread and posts to the response handler on the main thread, checking
 * cancelled at each step. call runs execute synchronously through a thread handler and returns the
 * parsed object.
 */
package com.task;

import com.obtalin.AppApplication;
import com.obtalin.url.URLParam;
import com.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets a URL and hands its JSON reply to the handler on the main thread. A request that fails is
 * tried again up to retries times; then the handler gets a null object and statusCode -1.
 */
public class HttpJsonTask extends Task {
    public final String url;
    public final int retries;
    public HttpResponseHandler responseHandler;
    public HttpThreadResponseHandler threadResponseHandler;

    public interface HttpResponseHandler {
        void onHttpResponse(int requestId, int statusCode, JSONObject data);
    }

    /** Gets the reply on the task's own thread. */
    public interface HttpThreadResponseHandler {
        void onResponse(int requestId, int statusCode, JSONObject data);
    }

    public HttpJsonTask(int id, String url) {
        // One retry by default, so up to two attempts.
        this(id, url, 1);
    }

    public HttpJsonTask(int id, String url, int retries) {
        this.id = id;
        // Stores the gateway form of the given URL.
        this.url = URLParam.toGateway(url);
        this.retries = retries;
    }

    public final void setResponseHandler(HttpResponseHandler handler) {
        this.responseHandler = handler;
    }

    public final void setResponseHandler(HttpThreadResponseHandler handler) {
        this.threadResponseHandler = handler;
    }

    @Override
    public void execute() {
        int statusCode = -1;
        JSONObject json = null;
        // At most retries + 1 attempts; the loop ends at the first body that parses as JSON or
        // once cancelled, and a task cancelled before the first attempt sends no request.
        for (int attempt = 0; attempt <= retries && json == null && !cancelled; attempt++) {
            HttpURLConnection connection = null;
            InputStream in = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                statusCode = connection.getResponseCode();
                in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                connection.disconnect();
                json = new JSONObject(out.toString("UTF-8"));
            } catch (Exception e) {
                LogUtils.warn("HttpJsonTask", "request " + id + " failed: " + e);
                // -1 replaces any HTTP code, so when the last attempt fails, -1 and null are
                // delivered.
                statusCode = -1;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        deliver(statusCode, json);
    }

    /** Runs the request on the calling thread and returns its reply, null when none came. */
    public final JSONObject call() {
        final JSONObject[] reply = new JSONObject[1];
        // Replaces any thread handler set before; a response handler, if one is set, is still
        // posted to.
        setResponseHandler(new HttpThreadResponseHandler() {
            @Override
            public void onResponse(int requestId, int statusCode, JSONObject data) {
                reply[0] = data;
            }
        });
        execute();
        return reply[0];
    }

    public final void deliver(final int statusCode, final JSONObject json) {
        // The thread handler is called first, on this thread, and only while the task is not
        // cancelled.
        if (threadResponseHandler != null && !cancelled) {
            threadResponseHandler.onResponse(id, statusCode, json);
        }
        // Captured so that a handler set later doesn't receive this reply.
        final HttpResponseHandler handler = responseHandler;
        if (handler == null || cancelled) {
            return;
        }
        AppApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a cancel made after posting still stops
                // delivery.
                if (!cancelled) {
                    handler.onHttpResponse(id, statusCode, json);
                }
            }
        });
    }
}
