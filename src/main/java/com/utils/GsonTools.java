/*
 * Holds one default Gson that GsonParcelable uses to write and read JSON.
 */
package com.utils;

import com.google.gson.Gson;

public class GsonTools {
    public static final Gson gson = new Gson();
}
