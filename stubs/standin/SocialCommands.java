// Stand-in for the app's server (not available): follows, fans, praising users, blacklists,
// reports, user search and the IM server's messages, each working on the Store.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static standin.AppServer.json;

public final class SocialCommands {
    /** Users per page of a list. */
    static final int PAGE_SIZE = 20;

    private SocialCommands() {
    }

    public static void register(AppServer server) {
        Store store = server.store;

        server.register("user.getFocusList", request -> {
            int uid = request.uid();
            return page(store, uid, new ArrayList<>(store.following(uid)), request);
        });

        server.register("user.getMyFanList", request -> {
            int uid = request.uid();
            List<Integer> fans = new ArrayList<>();
            for (Map.Entry<Integer, LinkedHashSet<Integer>> entry : store.follows.entrySet()) {
                if (entry.getValue().contains(uid)) {
                    fans.add(entry.getKey());
                }
            }
            return page(store, uid, fans, request);
        });

        server.register("praise._getPraisePeopleList", request -> {
            int uid = request.uid();
            long song;
            try {
                song = Long.parseLong(request.get("song"));
            } catch (NumberFormatException e) {
                throw new ApiError(1015, "no song");
            }
            return page(store, uid, new ArrayList<>(store.praises.getOrDefault(song, new LinkedHashSet<>())), request);
        });

        server.register("user.cancelFocus", request -> {
            int uid = request.uid();
            if (!store.following(uid).remove(request.getInt("focusUid", 0))) {
                throw new ApiError(1012, "not following " + request.get("focusUid"));
            }
            return new JSONObject();
        });

        // see: 1 shows the followed user's updates in the feed, 2 hides them.
        server.register("user.changeUserDynamicShow", request -> {
            int uid = request.uid();
            int other = request.getInt("focusUid", 0);
            if (!store.following(uid).contains(other)) {
                throw new ApiError(1012, "not following " + request.get("focusUid"));
            }
            LinkedHashSet<Integer> hidden = store.hiddenDynamics.computeIfAbsent(uid, k -> new LinkedHashSet<>());
            switch (request.getInt("see", 0)) {
                case 1:
                    hidden.remove(other);
                    break;
                case 2:
                    hidden.add(other);
                    break;
                default:
                    throw new ApiError(1013, "see must be 1 or 2");
            }
            return new JSONObject();
        });

        server.register("blacklist.UserBlackList", request -> {
            int uid = request.uid();
            return json("list", users(store, uid, new ArrayList<>(blacklist(store.blacklists, uid))));
        });

        server.register("blacklist.putUserIn", request -> {
            int uid = request.uid();
            int other = otherUser(store, request, uid);
            blacklist(store.blacklists, uid).add(other);
            return new JSONObject();
        });

        server.register("blacklist.pushUserOut", request -> {
            int uid = request.uid();
            if (!blacklist(store.blacklists, uid).remove(request.getInt("objUser", 0))) {
                throw new ApiError(1014, "not on the blacklist");
            }
            return new JSONObject();
        });

        server.register("roomblacklist.roomBlacklist", request -> {
            int uid = request.uid();
            return json("list", users(store, uid, new ArrayList<>(blacklist(store.roomBlacklists, request.getInt("roomId", 0)))));
        });

        server.register("roomblacklist.addInBlacklist", request -> {
            int uid = request.uid();
            int other = otherUser(store, request, uid);
            blacklist(store.roomBlacklists, request.getInt("roomId", 0)).add(other);
            return new JSONObject();
        });

        server.register("roomblacklist.delFromBlacklist", request -> {
            request.uid();
            if (!blacklist(store.roomBlacklists, request.getInt("roomId", 0)).remove(request.getInt("objUser", 0))) {
                throw new ApiError(1014, "not on the blacklist");
            }
            return new JSONObject();
        });

        server.register("user.complaintUser", request -> {
            int uid = request.uid();
            int other = otherUser(store, request, uid);
            if (request.get("body").trim().isEmpty()) {
                throw new ApiError(1016, "body empty");
            }
            store.complaints.add(json("from", uid, "objUser", other, "body", request.get("body")));
            return new JSONObject();
        });

        // The IM server: it keeps each message for its receiver.
        server.register("im.sendMsg", request -> {
            int uid = request.uid();
            int to = request.getInt("toUid", 0);
            if (!store.users.containsKey(to)) {
                throw new ApiError(1008, "unknown user");
            }
            if (request.get("content").isEmpty()) {
                throw new ApiError(1016, "content empty");
            }
            store.messages.add(json("from", uid, "to", to, "type", request.getInt("type", 0), "content", request.get("content")));
            return new JSONObject();
        });

        // The messages between the caller and toUid, oldest first.
        server.register("im.getMsgList", request -> {
            int uid = request.uid();
            int other = request.getInt("toUid", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject message : store.messages) {
                int from = message.optInt("from");
                int to = message.optInt("to");
                if ((from == uid && to == other) || (from == other && to == uid)) {
                    list.add(message);
                }
            }
            return json("list", list);
        });
    }

    /** A listed user and its follow state with the caller (bit 1: the caller follows it; bit 2: it follows the caller). */
    static JSONObject user(Store store, int me, Store.User user) {
        boolean followed = store.following(me).contains(user.uid);
        boolean follows = store.following(user.uid).contains(me);
        return json("uid", user.uid, "nick", user.nick, "avatar", user.avatar,
                "focusState", (followed ? 1 : 0) | (follows ? 2 : 0), "isFriend", followed && follows,
                "showDynamic", !store.hiddenDynamics.getOrDefault(me, new LinkedHashSet<>()).contains(user.uid));
    }

    /** The request's page (from 0) of the users: {"list": [...], "hasMore": bool}. */
    static JSONObject page(Store store, int me, List<Integer> uids, Request request) {
        int from = Math.min(uids.size(), Math.max(0, request.getInt("page", 0)) * PAGE_SIZE);
        return json("list", users(store, me, uids.subList(from, Math.min(uids.size(), from + PAGE_SIZE))),
                "hasMore", uids.size() > from + PAGE_SIZE);
    }

    static List<JSONObject> users(Store store, int me, List<Integer> uids) {
        List<JSONObject> list = new ArrayList<>();
        for (int uid : uids) {
            Store.User user = store.users.get(uid);
            if (user != null) {
                list.add(user(store, me, user));
            }
        }
        return list;
    }

    static LinkedHashSet<Integer> blacklist(Map<Integer, LinkedHashSet<Integer>> lists, int owner) {
        return lists.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    /** The request's objUser: a user other than the caller. */
    static int otherUser(Store store, Request request, int uid) throws ApiError {
        int other = request.getInt("objUser", 0);
        if (other == uid || !store.users.containsKey(other)) {
            throw new ApiError(1008, "unknown user");
        }
        return other;
    }
}
