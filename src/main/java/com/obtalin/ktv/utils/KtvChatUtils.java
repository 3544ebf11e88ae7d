package com.obtalin.ktv.utils;

import com.obtalin.ktv.SimpleUserManager;
import com.obtalin.ktv.beans.SimpleUserInfo;
import com.obtalin.manager.UserInfoManager;
import com.obtalin.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room message helpers.
 */
public class KtvChatUtils {
    /** Adds the user's picture ("head") to a message's user object when it is known. */
    public static void appendUserInfo(int uid, JSONObject user) throws JSONException {
        UserInfo me = UserInfoManager.getInstance().getUserInfo(uid);
        SimpleUserInfo known = SimpleUserManager.getInstance().getUser(uid);
        String head = me != null ? me.avatar : known != null ? known.avatar : null;
        if (head != null && !head.isEmpty()) {
            user.put("head", head);
        }
    }
}
