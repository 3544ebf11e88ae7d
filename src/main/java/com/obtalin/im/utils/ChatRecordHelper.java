/*
 * Holds only a static instance field and has no behaviour of its own.
 */
package com.obtalin.im.utils;

public class ChatRecordHelper {
    public static ChatRecordHelper instance;
}
