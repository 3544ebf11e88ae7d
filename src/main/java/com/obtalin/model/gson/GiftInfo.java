package com.obtalin.model.gson;

/**
 * A gift that can be given, and its price in gold.
 */
public class GiftInfo {
    public int id;
    public String name;
    public String icon;
    public int price;
}
