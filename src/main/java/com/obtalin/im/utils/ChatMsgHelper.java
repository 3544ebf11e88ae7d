/*
 * Turns a ChatInfo's uid, type and content into an im.sendMsg request and queues it on
 * TaskManager. The reply handler either shows a failure tip or, when notify is set, posts
 * IMMessageChanged. No state is kept between sends.
 */
package com.obtalin.im.utils;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.event.IMEvent;
import com.obtalin.im.model.ChatInfo;
import com.obtalin.url.URLParam;
import com.obtalin.util.TipHelper;
import com.task.HttpJsonTask;
import com.task.TaskManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Sends chat messages through the IM server.
 */
public class ChatMsgHelper {
    public static ChatMsgHelper instance;

    /**
     * Sends the message to chatInfo.uid. Once the server has it, notify tells
     * IMEvent.IMMessageChanged; a failure is shown as a tip.
     */
    public final void sendMessage(final ChatInfo chatInfo, final boolean notify) {
        URLParam param = new URLParam("im.sendMsg");
        param.put("toUid", String.valueOf(chatInfo.uid));
        param.put("type", String.valueOf(chatInfo.type));
        param.put("content", chatInfo.content);
        // Uses request id 0, which the handler below never reads.
        HttpJsonTask task = new HttpJsonTask(0, param.build(true));
        task.setResponseHandler(new HttpJsonTask.HttpResponseHandler() {
            @Override
            public void onHttpResponse(int requestId, int statusCode, JSONObject json) {
                // Any reply that Response does not count as a success gives the same tip, whatever
                // the status code.
                if (!new Response(json).isSuccess()) {
                    TipHelper.showTip(R.string.im_send_failed, 0);
                } else if (notify) {
                    // The event carries the caller's ChatInfo object itself, not a copy.
                    EventBus.getDefault().post(new IMEvent.IMMessageChanged(chatInfo));
                }
            }
        });
        TaskManager.getInstance().addTask(task);
    }
}
