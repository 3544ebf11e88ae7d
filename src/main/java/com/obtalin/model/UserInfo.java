package com.obtalin.model;

public class UserInfo {
    public int uid;
    public String nick = "";
    public String avatar = "";
    /** 2: reported, warned once; 3: blocked, the app logs out. */
    public int accountState;
    /** Diamonds the user holds. */
    public int points;
}
