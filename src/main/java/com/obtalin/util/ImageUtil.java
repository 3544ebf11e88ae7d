package com.obtalin.util;

import com.obtalin.Configure;

/**
 * Where the server keeps pictures.
 */
public class ImageUtil {
    /** A user's avatar, kept by the server under the user's id. */
    public static String getAvatarUrl(int uid) {
        return Configure.getInstance().getCurrentGateway().host + "/avatar/" + uid;
    }
}
