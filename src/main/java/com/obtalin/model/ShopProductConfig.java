package com.obtalin.model;

import org.json.JSONObject;

/**
 * One way to buy a shop product (a period or a count) and its price; price type 0 is paid in
 * diamonds, any other in gold.
 */
public class ShopProductConfig {
    public int id;
    public String name;
    public String description;
    public int priceType;
    public int price;

    public static ShopProductConfig fromJson(JSONObject json) {
        ShopProductConfig config = new ShopProductConfig();
        config.id = json.optInt("id");
        config.name = json.optString("name");
        config.description = json.optString("description");
        config.priceType = json.optInt("priceType");
        config.price = json.optInt("price");
        return config;
    }
}
