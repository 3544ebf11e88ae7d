// Stand-in for the app's server (not available): the commands the settings screens send (push
// notice switches, feedback), each working on the Store.
package standin;

import java.util.HashMap;

import static standin.AppServer.json;

public final class SettingsCommands {
    private SettingsCommands() {
    }

    public static void register(AppServer server) {
        Store store = server.store;

        server.register("user.setNoticeSetting", request -> {
            int uid = request.uid();
            int type = request.getInt("type", 0);
            if (type < 1 || type > 7) {
                throw new ApiError(1, "unknown notice type " + request.get("type"));
            }
            boolean enable = "1".equals(request.get("enable"));
            store.notices.computeIfAbsent(uid, k -> new HashMap<>()).put(type, enable);
            return json("type", type, "enable", enable);
        });

        server.register("tool.sendFeedback", request -> {
            int uid = request.uid();
            String content = request.get("content").trim();
            if (content.isEmpty()) {
                throw new ApiError(1, "empty feedback");
            }
            store.feedbacks.add(json("uid", uid, "content", content, "device", request.get("device"), "os", request.get("os")));
            return json();
        });
    }
}
