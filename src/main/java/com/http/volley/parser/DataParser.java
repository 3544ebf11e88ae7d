package com.http.volley.parser;

import org.json.JSONObject;

/**
 * Turns a successful reply's data into what the listener gets.
 */
public interface DataParser {
    Object parse(JSONObject data) throws Exception;
}
