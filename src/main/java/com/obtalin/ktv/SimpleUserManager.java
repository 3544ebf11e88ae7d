/*
 * Caches users by uid in a SparseArray. putUser builds an entry from a JSON reply and replaces any
 * earlier entry with the same uid. getUser reads an entry back, or gives null for a uid never
 * stored.
 */
package com.obtalin.ktv;

import android.util.SparseArray;

import com.obtalin.ktv.beans.SimpleUserInfo;

import org.json.JSONObject;

/**
 * The users seen so far ({uid, nick, avatar} replies), by uid.
 */
public class SimpleUserManager {
    public static SimpleUserManager instance;
    public final SparseArray<SimpleUserInfo> users = new SparseArray<>();

    public static synchronized SimpleUserManager getInstance() {
        if (instance == null) {
            instance = new SimpleUserManager();
        }
        return instance;
    }

    public final SimpleUserInfo getUser(int uid) {
        return users.get(uid);
    }

    public final SimpleUserInfo putUser(JSONObject json) {
        SimpleUserInfo user = new SimpleUserInfo();
        // Missing fields become 0 or empty strings, so a reply without "uid" is stored under 0.
        user.uid = json.optInt("uid");
        user.name = json.optString("nick");
        user.avatar = json.optString("avatar");
        users.put(user.uid, user);
        return user;
    }
}
