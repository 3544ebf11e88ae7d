package com.obtalin.model;

import com.obtalin.model.gson.GiftInfo;

import java.util.ArrayList;

public class UserInfo {
    public int uid;
    public String nick = "";
    public String avatar = "";
    /** 2: reported, warned once; 3: blocked, the app logs out. */
    public int accountState;
    /** 1 male, 0 female. */
    public int sex;
    public String signature;
    public String address;
    public String birthday;
    public int focusNum;
    public int fansNum;
    /** 1 when the logged-in user follows this user. */
    public int focusState;
    public ArrayList<PhotoInfo> photos;
    public ArrayList<GiftInfo> gifts;
    /** Designations shown on the user's space. */
    public ArrayList<Honor> titles;
    /** Medals (honours) shown on the user's space. */
    public ArrayList<Honor> medals;

    public static class Honor {
        public String name;
        public String icon;
        public String url;
    }
}
