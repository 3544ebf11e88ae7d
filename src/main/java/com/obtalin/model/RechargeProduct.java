package com.obtalin.model;

/**
 * A diamond pack sold through the store: the server's product id, the store's product id (sku),
 * the diamonds it brings and the server's price text.
 */
public class RechargeProduct {
    public int id;
    public String sku;
    public String name;
    public int diamond;
    public String price;
}
