/*
 * Each call queues one room.sendMessage request without a reply handler. The request is addressed
 * to the room that KtvDataManager currently holds.
 */
package com.obtalin.ktv;

import com.obtalin.url.URLParam;
import com.task.HttpJsonTask;
import com.task.TaskManager;

/**
 * Sends messages to the current room's server (room.sendMessage): type, time and JSON body.
 */
public class KtvProtoController {
    public static final KtvProtoController INSTANCE = new KtvProtoController();

    public final void sendMessage(int type, long time, String body) {
        KtvDataManager data = KtvDataManager.instance;
        URLParam param = new URLParam("room.sendMessage");
        // With no data manager or no current room, the message is addressed to room id 0.
        param.put("roomId", String.valueOf(data == null || data.currentRoom == null ? 0 : data.currentRoom.roomId));
        param.put("type", String.valueOf(type));
        param.put("time", String.valueOf(time));
        param.put("body", body);
        // Queued with request id 4131.
        TaskManager.getInstance().addTask(new HttpJsonTask(4131, param.build(true)));
    }
}
