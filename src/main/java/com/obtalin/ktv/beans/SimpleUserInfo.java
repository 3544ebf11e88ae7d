package com.obtalin.ktv.beans;

/**
 * A user as rooms and lists show one: uid, name and picture.
 */
public class SimpleUserInfo {
    public int uid;
    public String name;
    public String avatar;
}
