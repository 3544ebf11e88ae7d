package com.obtalin.model;

/**
 * Per-user settings the server hands out.
 */
public class UserConfig {
    public String rechargeUrl = "";
}
