package com.obtalin.url;

import com.obtalin.AppApplication;
import com.obtalin.AppData;
import com.obtalin.Configure;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A server request: the command ("module.method") and its parameters, sent to the current
 * gateway as host?param=&lt;url-encoded query&gt;.
 */
public class URLParam {
    public final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    public URLParam() {
    }

    public URLParam(String cmd) {
        put("cmd", cmd);
    }

    public final URLParam put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    public final String get(String key) {
        return params.get(key);
    }

    /**
     * The query of the parameters; with the login, the uid (unless the request names its own) and
     * token of the session go with it.
     * The device credential is always added.
     */
    public final String buildQuery(boolean withLogin) {
        LinkedHashMap<String, String> all = new LinkedHashMap<>(params);
        if (withLogin) {
            all.putIfAbsent("uid", String.valueOf(AppData.instance.tokenInfo.uid));
            all.put("token", AppData.instance.tokenInfo.token);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        // already URL-encoded by getEncodedToken
        sb.append("&uuid=").append(AppApplication.getEncodedToken());
        return sb.toString();
    }

    public final String build(boolean withLogin) {
        return Configure.getInstance().getCurrentGateway().host + "?param=" + encode(buildQuery(withLogin));
    }

    public static final Pattern PLACEHOLDER_HOST = Pattern.compile("^https?://[^/?#]+\\.example(?=[/?#]|$)");

    /**
     * Fixed hosts in the code (https://api.vendor.example?param=..., https://www.app-host.example/app/...)
     * stand for the app's server: a request goes to the current gateway, a page to the gateway's
     * origin with the same path. Other URLs stay as they are.
     */
    public static String toGateway(String url) {
        Matcher matcher = PLACEHOLDER_HOST.matcher(url);
        if (!matcher.find()) {
            return url;
        }
        String host = Configure.getInstance().getCurrentGateway().host;
        String rest = url.substring(matcher.end());
        if (rest.startsWith("?") || rest.startsWith("/?")) {
            return host + rest.substring(rest.indexOf('?'));
        }
        Matcher origin = Pattern.compile("^https?://[^/?#]+").matcher(host);
        return (origin.find() ? origin.group() : host) + rest;
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A number or flag as its text. */
    public final URLParam putValue(String key, Object value) {
        return put(key, String.valueOf(value));
    }
}
