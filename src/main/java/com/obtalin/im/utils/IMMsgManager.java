/*
 * Holds one shared message list. clearAll empties it, and does nothing while no instance has been
 * set.
 */
package com.obtalin.im.utils;

import java.util.ArrayList;

/**
 * Chat messages received in this session.
 */
public class IMMsgManager {
    public static IMMsgManager instance;
    public final ArrayList<Object> messages = new ArrayList<>();

    public static void clearAll() {
        if (instance != null) {
            instance.messages.clear();
        }
    }
}
