// Stand-in for the app's server (not available): the web pages the in-app browser opens under
// /app/ and /privacy.html. A page greets the user whose uid and token its query carries, as the
// app adds them; the account page (/app/account/) has a form that sets that user's password.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

final class WebCommands {
    static void register(AppServer server) {
        server.server.createContext("/app/", exchange -> page(server, exchange));
        server.server.createContext("/privacy.html", exchange -> page(server, exchange));
    }

    static void page(AppServer server, HttpExchange exchange) throws IOException {
        Map<String, String> query = Request.parseQuery(exchange.getRequestURI().getRawQuery());
        String page = exchange.getRequestURI().getPath();
        String body;
        synchronized (server.store) {
            Integer owner = server.store.tokens.get(query.getOrDefault("token", ""));
            Store.User user = owner != null && String.valueOf(owner).equals(query.get("uid"))
                    ? server.store.users.get(owner) : null;
            body = "<p>" + escape(user == null ? "Not logged in" : "Hello " + user.nick) + "</p>";
            if (user != null && page.startsWith("/app/account/")) {
                String password = Request.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getOrDefault("password", "");
                if (exchange.getRequestMethod().equals("POST") && !password.isEmpty()) {
                    // kept as the MD5 hex the app's login sends
                    user.passwordMd5 = md5(password);
                    body += "<p>Password set.</p>";
                }
                body += "<form method=\"post\"><input type=\"password\" name=\"password\">"
                        + "<input type=\"submit\" value=\"Set password\"></form>";
            }
        }
        byte[] bytes = ("<html><head><title>" + escape(page) + "</title></head><body>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
