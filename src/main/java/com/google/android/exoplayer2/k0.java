package com.google.android.exoplayer2;

import com.http.Response;

import org.json.JSONObject;

/**
 * App helper: whether a server reply reports success.
 */
public final class k0 {
    public static boolean i(JSONObject json) {
        return new Response(json).isSuccess();
    }
}
