/*
 * Parses userId as an int and, when the result is non-zero, opens a chat with that user carrying
 * the given message.
 */
package com.obtalin.activity;

import com.obtalin.util.IntentHelper;

public final class ChatWithTask implements Runnable {
    public final String userId;
    public final String message;

    public ChatWithTask(String userId, String message) {
        super();
        this.userId = userId;
        this.message = message;
    }

    public void run() {
        int key = 0;
        try {
            key = Integer.parseInt(userId);
        } catch (Exception ignored) {
        }
        // Zero stands both for a literal 0 and for an id that failed to parse, such as null or
        // "abc", so neither case opens a chat.
        if (key != 0) {
            IntentHelper.openChat(key, message);
        }
    }
}
