package com.obtalin.im.model;

/**
 * A chat message to or from the user uid (name): its type (0 text, 7 shared link, 11 song
 * invitation) and content.
 */
public class ChatInfo {
    public int type;
    public int uid;
    public String name = "";
    public String content = "";
}
