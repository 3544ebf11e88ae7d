package com.obtalin.im.utils;

import com.obtalin.im.model.ChatInfo;
import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

public class ChatMsgHelper {
    public static ChatMsgHelper instance;

    /** Sends the message to chatInfo.uid through the IM server. */
    public final void sendMessage(ChatInfo chatInfo, boolean notify) {
        URLParam param = new URLParam("im.sendMsg");
        param.put("toUid", String.valueOf(chatInfo.uid));
        param.put("type", String.valueOf(chatInfo.type));
        param.put("content", chatInfo.content);
        TaskManager.getInstance().addTask(new HttpJsonTask(0, param.build(true)));
    }
}
