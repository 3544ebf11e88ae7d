package com.obtalin.model;

/**
 * A row of a user list (follows, fans, praising users).
 */
public class FriendInfo {
    public UserInfo userInfo;
}
