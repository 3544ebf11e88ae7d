/*
 * Parses userId as an int and opens that user's space with an empty second argument; a zero id or
 * one that does not parse does nothing.
 */
package com.obtalin.activity;

import com.obtalin.util.IntentHelper;

public final class ShowProfileTask implements Runnable {
    public final String userId;

    public ShowProfileTask(String userId) {
        super();
        this.userId = userId;
    }

    public void run() {
        int key = 0;
        try {
            key = Integer.parseInt(userId);
        } catch (Exception ignored) {

        }
        if (key != 0) {
            IntentHelper.openUserSpace(key, "");
        }
    }
}
