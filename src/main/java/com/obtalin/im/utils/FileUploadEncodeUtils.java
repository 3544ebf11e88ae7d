package com.obtalin.im.utils;

import com.obtalin.url.URLParam;

/**
 * The "param" field of an upload: the command's key/value pairs as a query, with the login.
 */
public class FileUploadEncodeUtils {
    public static String encode(String[] params) {
        URLParam param = new URLParam();
        for (int i = 0; i + 1 < params.length; i += 2) {
            param.put(params[i], params[i + 1]);
        }
        return param.buildQuery(true);
    }
}
