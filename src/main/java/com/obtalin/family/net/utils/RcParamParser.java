/*
 * Looks up values in a flat key, value, key, value array; a missing key reads as empty text and a
 * value that is not a number reads as 0.
 */
package com.obtalin.family.net.utils;

/**
 * Reads the key/value pairs a request was sent with.
 */
public class RcParamParser {
    public final String[] params;

    public RcParamParser(String[] params) {
        this.params = params == null ? new String[0] : params;
    }

    public final String get(String key) {
        // Steps two at a time and skips a trailing key that has no value; the first matching key
        // wins.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i].equals(key)) {
                return params[i + 1];
            }
        }
        return "";
    }

    public final String getCmd() {
        return get("cmd");
    }

    public final int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
