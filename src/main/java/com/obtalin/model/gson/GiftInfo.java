package com.obtalin.model.gson;

/**
 * A gift: one that can be given, with its price in gold, or a kind a user received and how many
 * of it; icon is its picture's file name on the image host.
 */
public class GiftInfo {
    public int id;
    public String name;
    public String icon = "";
    public int price;
    public int count;
}
