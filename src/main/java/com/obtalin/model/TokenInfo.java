/*
 * Holds a user id together with its token string, empty by default.
 */
package com.obtalin.model;

public class TokenInfo {
    public int uid;
    public String token = "";
}
