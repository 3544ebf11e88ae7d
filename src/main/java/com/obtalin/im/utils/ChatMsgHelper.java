package com.obtalin.im.utils;

public class ChatMsgHelper {
    public static ChatMsgHelper instance;
}
