package com.obtalin.model;

/**
 * A picture of a user's photo wall.
 */
public class PhotoInfo {
    public int id;
    public String url;
    public String thumbnail;
}
