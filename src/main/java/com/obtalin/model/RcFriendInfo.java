package com.obtalin.model;

/**
 * A user shown in a list of people to follow.
 */
public class RcFriendInfo {
    public int uid;
    public String nickName;
    public String avatar;
    public String desc;
    public int fansNum;
    public boolean focused;
}
