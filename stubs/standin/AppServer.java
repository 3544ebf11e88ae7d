// Stand-in for the app's server (not available): an HTTP server on 127.0.0.1 that answers the
// app's /api?param=... requests from the in-memory Store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    public interface Command {
        /**
         * Returns the reply's "data": an object (may be empty; a "message" in it becomes the
         * reply's message) or an array.
         */
        Object run(Request request) throws ApiError;
    }

    public final Store store = new Store();
    public MainCommands main;
    public DiscoverCommands discover;
    public ShopCommands shop;
    public FamilyCommands family;
    public PublishCommands publish;
    public final Map<String, Command> commands = new ConcurrentHashMap<>();
    public final HttpServer server;
    public final ExecutorService executor = Executors.newFixedThreadPool(4);

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::handle);
        server.setExecutor(executor);
    }

    public static AppServer start() {
        try {
            AppServer appServer = new AppServer();
            UserCommands.register(appServer);
            WebCommands.register(appServer);
            appServer.main = MainCommands.register(appServer);
            SocialCommands.register(appServer);
            appServer.discover = DiscoverCommands.register(appServer);
            UserSpaceCommands.register(appServer);
            SettingsCommands.register(appServer);
            SingCommands.register(appServer);
            appServer.shop = ShopCommands.register(appServer);
            appServer.family = FamilyCommands.register(appServer);
            WorksCommands.register(appServer);
            appServer.publish = PublishCommands.register(appServer);
            appServer.server.start();
            return appServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String gateway() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public void register(String cmd, Command command) {
        commands.put(cmd, command);
    }

    /** The login code last sent to that number, or null. */
    public String issuedCode(String area, String phone) {
        synchronized (store) {
            return store.codes.get(area + "-" + phone);
        }
    }

    /** A JSON object from key, value, key, value...; maps and lists become objects and arrays. */
    static JSONObject json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        // An upload's multipart body is left to its command, its fields and files read out here;
        // a form body holds parameters.
        boolean multipart = contentType.startsWith("multipart/form-data");
        String body = contentType.startsWith("multipart/") ? "" : new String(raw, StandardCharsets.UTF_8);
        String cmd = "";
        JSONObject reply;
        try {
            // GET carries param in the URL, POST in the form body (or a multipart field, with files).
            Map<String, String> outer = Request.parseQuery(exchange.getRequestURI().getRawQuery());
            outer.putAll(Request.parseQuery(body));
            Map<String, byte[]> files = new LinkedHashMap<>();
            if (multipart) {
                Multipart.parse(raw, contentType, outer, files);
            }
            Request request = new Request(Request.parseQuery(outer.get("param")), store);
            request.body = raw;
            request.contentType = contentType;
            request.files.putAll(files);
            cmd = request.get("cmd");
            Command command = commands.get(cmd);
            if (command == null) {
                throw new ApiError(404, "unknown command " + cmd);
            }
            Object data;
            synchronized (store) {
                data = command.run(request);
            }
            Object message = data instanceof JSONObject ? ((JSONObject) data).remove("message") : null;
            reply = message == null ? json("code", 0, "data", data == null ? new JSONObject() : data)
                    : json("code", 0, "data", data, "message", message);
        } catch (ApiError e) {
            reply = json("code", e.code, "message", e.getMessage());
        } catch (RuntimeException e) {
            reply = json("code", 500, "message", String.valueOf(e));
        }
        System.out.println("[stand-in] " + cmd + " -> " + reply.optInt("code"));
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
