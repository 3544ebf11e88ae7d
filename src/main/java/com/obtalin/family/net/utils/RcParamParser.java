package com.obtalin.family.net.utils;

/**
 * Reads a request's key/value parameter array.
 */
public class RcParamParser {
    public final String[] params;

    public RcParamParser(String[] params) {
        this.params = params;
    }

    public final String get(String key) {
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            if (key.equals(params[i])) {
                return params[i + 1];
            }
        }
        return null;
    }

    public final String getCmd() {
        String cmd = get("cmd");
        return cmd == null ? "" : cmd;
    }

    public final int getInt(String key) {
        try {
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
