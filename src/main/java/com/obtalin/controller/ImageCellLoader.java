package com.obtalin.controller;

import com.utils.ImageCell;

import org.json.JSONObject;

/**
 * The picture of a family member as the server lists it ({uid, avatar}).
 */
public class ImageCellLoader implements ImageCell.Loader<JSONObject> {
    @Override
    public String getUrl(JSONObject member) {
        return member.optString("avatar");
    }
}
