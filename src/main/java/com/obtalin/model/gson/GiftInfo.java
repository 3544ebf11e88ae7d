package com.obtalin.model.gson;

/**
 * A kind of gift a user received and how many of it.
 */
public class GiftInfo {
    public String name;
    public String icon;
    public int count;
}
