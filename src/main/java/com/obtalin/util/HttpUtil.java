package com.obtalin.util;

import android.net.Uri;

import com.obtalin.Configure;
import com.obtalin.url.URLParam;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Query parameters of page URLs, which pages are on the app's own server, and plain HTTP requests.
 */
public class HttpUtil {
    /** The URL without any name=... parameter; the other parameters and a #fragment stay. */
    public static String removeParam(String url, String name) {
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        int mark = base.indexOf('?');
        if (mark < 0) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String pair : base.substring(mark + 1).split("&")) {
            if (!pair.isEmpty() && !pair.equals(name) && !pair.startsWith(name + "=")) {
                query.append(query.length() == 0 ? "?" : "&").append(pair);
            }
        }
        return base.substring(0, mark) + query + fragment;
    }

    /** The URL with name=value (URL-encoded) in place of any earlier value of name. */
    public static String addParam(String url, String name, String value) {
        url = removeParam(url, name);
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        return base + (base.indexOf('?') < 0 ? '?' : '&') + name + "=" + URLParam.encode(value) + fragment;
    }

    /** A page on the current gateway's host, which gets the login with its query. */
    public static boolean isAppUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.equals(Uri.parse(Configure.getInstance().getCurrentGateway().host).getHost());
    }

    /** The text that a GET of url answers; a fixed placeholder host goes to the gateway. */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URLParam.toGateway(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
