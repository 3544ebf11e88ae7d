/*
 * Parses a shop product from its reply JSON and keeps that JSON. Parcelling writes only the JSON
 * as one string, and rebuilding parses it again through fromJson. Any field changed after parsing
 * is therefore lost across a parcel, and a product whose JSON lacks configs comes back null.
 */
package com.obtalin.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A product of the shop as shop.getProduct gives it; it travels in intents as that JSON.
 */
public class ShopProduct implements Parcelable {
    /**
     * The reply this product was parsed from; fromJson always sets it, and writeToParcel calls
     * toString on it.
     */
    public JSONObject json;
    public int id;
    /** 2: an avatar accessory, shown on the user's own avatar. */
    public int type;
    public String title;
    public String subtitle;
    public ArrayList<String> pictures = new ArrayList<>();
    public ArrayList<String> detailPictures = new ArrayList<>();
    public ArrayList<ShopProductConfig> configs = new ArrayList<>();
    public Accessory accessory;
    public boolean toOther;
    public boolean toOtherEmpty;
    public boolean feedback;
    public String inputTitle;
    public String inputHint;
    public int inputLimit;

    /** Null when there is no data or it has no configs to buy. */
    public static ShopProduct fromJson(JSONObject json) {
        // An empty configs array is rejected just like a missing one, so every product returned
        // has at least one config.
        if (json == null || json.optJSONArray("configs") == null || json.optJSONArray("configs").length() == 0) {
            return null;
        }
        ShopProduct product = new ShopProduct();
        product.json = json;
        product.id = json.optInt("id");
        product.type = json.optInt("type");
        product.title = json.optString("title");
        product.subtitle = json.optString("subtitle");
        strings(json.optJSONArray("pictures"), product.pictures);
        strings(json.optJSONArray("detailPictures"), product.detailPictures);
        JSONArray configs = json.optJSONArray("configs");
        // Configs keep the reply's order.
        for (int i = 0; i < configs.length(); i++) {
            product.configs.add(ShopProductConfig.fromJson(configs.optJSONObject(i)));
        }
        // Without an accessory object the field stays null.
        if (json.optJSONObject("accessory") != null) {
            product.accessory = Accessory.fromJson(json.optJSONObject("accessory"));
        }
        product.toOther = json.optBoolean("toOther");
        product.toOtherEmpty = json.optBoolean("toOtherEmpty");
        product.feedback = json.optBoolean("feedback");
        product.inputTitle = json.optString("inputTitle");
        product.inputHint = json.optString("inputHint");
        product.inputLimit = json.optInt("inputLimit");
        return product;
    }

    /**
     * Appends each element to out as a string; a null array leaves out unchanged.
     */
    static void strings(JSONArray array, ArrayList<String> out) {
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
    }

    public static final Creator<ShopProduct> CREATOR = new Creator<ShopProduct>() {
        @Override
        public ShopProduct createFromParcel(Parcel source) {
            try {
                // A string that does not parse, or JSON that fromJson rejects, yields null instead
                // of a product.
                return fromJson(new JSONObject(source.readString()));
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public ShopProduct[] newArray(int size) {
            return new ShopProduct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
    }
}
