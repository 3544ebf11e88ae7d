/*
 * Event that carries the ChatInfo whose messages changed; the reference is fixed at construction.
 */
package com.obtalin.event;

import com.obtalin.im.model.ChatInfo;

public interface IMEvent {
    class IMMessageChanged {
        public final ChatInfo chatInfo;

        public IMMessageChanged(ChatInfo chatInfo) {
            this.chatInfo = chatInfo;
        }
    }
}
