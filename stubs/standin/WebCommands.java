// Stand-in for the app's server (not available): the web pages the in-app browser opens under
// /app/. A page greets the user whose uid and token its query carries, as the app adds them.
package standin;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WebCommands {
    static void register(AppServer server) {
        server.server.createContext("/app/", exchange -> {
            Map<String, String> query = Request.parseQuery(exchange.getRequestURI().getRawQuery());
            String who;
            synchronized (server.store) {
                Integer owner = server.store.tokens.get(query.getOrDefault("token", ""));
                Store.User user = owner != null && String.valueOf(owner).equals(query.get("uid"))
                        ? server.store.users.get(owner) : null;
                who = user == null ? "Not logged in" : "Hello " + user.nick;
            }
            String page = exchange.getRequestURI().getPath();
            byte[] bytes = ("<html><head><title>" + page + "</title></head><body><p>"
                    + who.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
