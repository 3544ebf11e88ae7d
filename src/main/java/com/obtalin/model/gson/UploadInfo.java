package com.obtalin.model.gson;

import java.util.ArrayList;

/**
 * A block upload kept between runs (as JSON by file path): the upload's auth key, its number of
 * blocks and which of them are done.
 */
public class UploadInfo {
    public String auth;
    public int blockCount;
    public ArrayList<Boolean> isSuccesses = new ArrayList<>();
}
