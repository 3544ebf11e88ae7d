/*
 * KTV room events: KtvRoomFocus carries a room info, ManagerUserInfoUpdated carries nothing, and
 * QueueStatusChanged carries a queueing flag fixed at construction.
 */
package com.obtalin.event;

import com.obtalin.ktv.beans.KtvRoomInfo;

public interface KtvEvent {
    class KtvRoomFocus {
        public final KtvRoomInfo roomInfo;

        public KtvRoomFocus(KtvRoomInfo roomInfo) {
            this.roomInfo = roomInfo;
        }
    }

    class ManagerUserInfoUpdated {
    }

    /**
     * 排队状态变动事件
     */
    class QueueStatusChanged {
        public final boolean queueing;

        public QueueStatusChanged(boolean queueing) {
            this.queueing = queueing;
        }
    }
}
