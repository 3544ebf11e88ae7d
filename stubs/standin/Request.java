// Stand-in for the app's server (not available): one request's parameters, decoded from
// /api?param=<URL-encoded "k=v&k=v" query>.
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final Map<String, String> params;
    public final Store store;
    /** The request's body as sent, and its Content-Type. */
    public byte[] body = new byte[0];
    public String contentType = "";
    /** The files of a multipart upload, by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    public Request(Map<String, String> params, Store store) {
        this.params = params;
        this.store = store;
    }

    /** Splits "k=v&k=v" and URL-decodes each key and value. */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The parameter's value, "" when it was not sent. */
    public String get(String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(get(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The caller's uid when uid and token match a token this server issued. */
    public int uid() throws ApiError {
        Integer owner = store.tokens.get(get("token"));
        if (owner == null || owner != getInt("uid", -1)) {
            throw new ApiError(2, "not logged in");
        }
        return owner;
    }

    /** The bytes of the multipart/form-data part with that name, or null. */
    public byte[] part(String name) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        String header = "name=\"" + name + "\"";
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            if (next < 0) {
                break;
            }
            String part = new String(body, start, next - start, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd > 0 && part.substring(0, headersEnd).contains(header)) {
                // the part's data ends before the CRLF that precedes the next boundary
                return java.util.Arrays.copyOfRange(body, start + headersEnd + 4, next - 2);
            }
            start = next;
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
