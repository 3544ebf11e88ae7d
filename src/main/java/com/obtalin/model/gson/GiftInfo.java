package com.obtalin.model.gson;

/**
 * A gift; icon is its picture's file name on the image host.
 */
public class GiftInfo {
    public int id;
    public String icon = "";
}
