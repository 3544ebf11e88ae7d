/*
 * Fetches the server's action for one position as a single-value observable. The request runs
 * inside fromCallable, so nothing is sent until something subscribes, and it runs on whatever
 * thread that subscription uses.
 */
package com.obtalin;

import app.deepvoice.admob.beans.ActionInfo;

import com.http.Response;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableSingleSingle;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The server's settings for places in the app, fetched when subscribed to.
 */
public class DeepVoiceApi {
    /** The action set up for the position (action.getAction); fails when the server refuses. */
    public static ObservableSingleSingle<ActionInfo> loadAction(final String position) {
        return new ObservableSingleSingle<>(Observable.fromCallable(new Callable<ActionInfo>() {
            @Override
            public ActionInfo call() throws Exception {
                // A one-slot array lets the inner handler pass its reply back out to this method.
                final JSONObject[] reply = new JSONObject[1];
                HttpJsonTask task = new HttpJsonTask(0, new URLParam("action.getAction").put("position", position).build(true));
                task.setResponseHandler(new HttpJsonTask.HttpThreadResponseHandler() {
                    @Override
                    public void onResponse(int requestId, int statusCode, JSONObject data) {
                        reply[0] = data;
                    }
                });
                task.execute();
                // This relies on execute having called the handler before it returns; otherwise
                // reply[0] is still null here.
                Response response = new Response(reply[0]);
                if (!response.isSuccess()) {
                    throw new IOException("action " + position + ": " + response.message);
                }
                // A successful reply with no data still yields an ActionInfo, built from an empty
                // object.
                return ActionInfo.fromJson(response.data == null ? new JSONObject() : response.data);
            }
        }), null);
    }
}
