// Stand-in for the app's server (not available): families (members, join requests, contributions,
// ranking, search, the family room) and KTV rooms (settings, password, pictures, managers, votes,
// sound effects, room messages), kept in memory next to MainCommands' rooms and families.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import static standin.AppServer.json;

public final class FamilyCommands {
    public static final long DAY = 24L * 3600 * 1000;

    public final AppServer server;
    /** familyId -> uid -> {uid, role (0 member, 1 owner, 2 manager)}; the owner is always in. */
    public final Map<Integer, LinkedHashMap<Integer, JSONObject>> members = new HashMap<>();
    /** familyId -> uids asking to join. */
    public final Map<Integer, LinkedHashSet<Integer>> applies = new HashMap<>();
    /** {familyId, uid, num, time} of each contribution. */
    public final List<long[]> contributions = new ArrayList<>();
    /** roomId -> its votes, oldest first. */
    public final Map<Integer, List<JSONObject>> votes = new HashMap<>();
    /** Messages sent to rooms: {roomId, uid, type, time, body}. */
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> soundEffects = List.of(json("id", 1, "name", "Applause"),
            json("id", 2, "name", "Cheers"), json("id", 3, "name", "Laughter"));

    private FamilyCommands(AppServer server) {
        this.server = server;
        int id = server.main.nextFamilyId++;
        server.main.families.put(id, json("id", id, "name", "Evening Singers", "ownerUid", 10002,
                "notice", "We sing every evening."));
        votes.put(1, new ArrayList<>(List.of(json("voteId", 1, "voteType", 1, "status", 1, "title", "Skip this song",
                "description", "Skip the song now playing?", "reason", "Too long", "timeout", 60,
                "time", System.currentTimeMillis() - DAY, "result", 1, "maxVotes", 3,
                "options", List.of("Agree", "Disagree"), "results", List.of(2, 1),
                "users", List.of(json("uid", 10001, "vote", 0), json("uid", 10002, "vote", 0), json("uid", 10003, "vote", 1))))));
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    static List<Integer> ints(JSONArray array) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optInt(i));
        }
        return list;
    }

    static void put(JSONObject json, String key, Object value) throws ApiError {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new ApiError(500, e.getMessage());
        }
    }

    public JSONObject family(Request request) throws ApiError {
        JSONObject family = server.main.families.get(request.getInt("familyId", 0));
        if (family == null) {
            throw new ApiError(1210, "no such family");
        }
        return family;
    }

    public LinkedHashMap<Integer, JSONObject> members(JSONObject family) {
        return members.computeIfAbsent(family.optInt("id"), k -> {
            LinkedHashMap<Integer, JSONObject> map = new LinkedHashMap<>();
            map.put(family.optInt("ownerUid"), json("uid", family.optInt("ownerUid"), "role", 1));
            return map;
        });
    }

    /** The caller's role in the family: 1 owner, 2 manager, 0 member, -1 none. */
    public int role(JSONObject family, int uid) {
        JSONObject member = members(family).get(uid);
        return member == null ? -1 : member.optInt("role");
    }

    public int score(int familyId, long since) {
        int score = 0;
        for (long[] c : contributions) {
            score += c[0] == familyId && c[3] >= since ? (int) c[2] : 0;
        }
        return score;
    }

    public JSONObject familyJson(JSONObject family, int uid, long since) {
        int role = role(family, uid);
        return json("id", family.optInt("id"), "name", family.optString("name"), "notice", family.optString("notice"),
                "ownerUid", family.optInt("ownerUid"), "memberNum", members(family).size(),
                "memberLimit", family.optInt("memberLimit", 50), "score", score(family.optInt("id"), since),
                "roomId", family.optInt("roomId"), "needReview", family.optInt("needReview"),
                "joined", role >= 0 ? 1 : 0, "manager", role >= 1 ? 1 : 0);
    }

    public JSONObject user(int uid, Object... more) {
        Store.User user = server.store.users.get(uid);
        JSONObject json = json("uid", uid, "nick", user == null ? String.valueOf(uid) : user.nick,
                "avatar", user == null ? "" : user.avatar);
        for (int i = 0; i < more.length; i += 2) {
            try {
                json.put((String) more[i], more[i + 1]);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return json;
    }

    public void requireManager(JSONObject family, int uid) throws ApiError {
        if (role(family, uid) < 1) {
            throw new ApiError(1211, "only the family's managers may do this");
        }
    }

    public JSONObject room(Request request, String key) throws ApiError {
        JSONObject room = server.main.rooms.get(request.getInt(key, 0));
        if (room == null) {
            throw new ApiError(1101, "no such room");
        }
        return room;
    }

    public boolean canEdit(JSONObject room, int uid) {
        JSONArray managers = room.optJSONArray("managers");
        return room.optInt("ownerUid") == uid || ints(managers).contains(uid);
    }

    /** The room as its editor shows it; the password only for the owner. */
    public JSONObject roomJson(JSONObject room, int uid) {
        String pwd = room.optString("pwd");
        return json("id", room.optInt("id"), "name", room.optString("name"), "desc", room.optString("desc"),
                "cover", room.optString("cover"), "background", room.optString("background"),
                "ownerUid", room.optInt("ownerUid"),
                "managers", room.optJSONArray("managers") == null ? new JSONArray() : room.optJSONArray("managers"),
                "userLimit", room.optInt("userLimit", 100), "users", room.optInt("users", 50),
                "locked", pwd.isEmpty() ? 0 : 1, "pwd", room.optInt("ownerUid") == uid && !pwd.isEmpty() ? pwd : null,
                "banAudioGift", room.optInt("banAudioGift"), "banAnimationGift", room.optInt("banAnimationGift"),
                "banAnimationMount", room.optInt("banAnimationMount"));
    }

    /** Keeps an uploaded picture with the other uploads (Store.files, served under /files/) and gives its address. */
    public String keep(Request request, String field) throws ApiError {
        byte[] bytes = request.files.get(field);
        if (bytes == null || bytes.length == 0) {
            throw new ApiError(1105, "no " + field + " uploaded");
        }
        String name = "f" + server.store.nextId++ + ".jpg";
        server.store.files.put(name, bytes);
        return server.gateway().replace("/api", "/files/" + name);
    }

    public static FamilyCommands register(AppServer server) {
        FamilyCommands state = new FamilyCommands(server);
        server.register("family.getFamilyInfo", request ->
                state.familyJson(state.family(request), request.uid(), 0));

        server.register("family.getMemberList", request -> {
            request.uid();
            List<JSONObject> all = new ArrayList<>();
            for (JSONObject member : state.members(state.family(request)).values()) {
                int uid = member.optInt("uid");
                all.add(state.user(uid, "role", member.optInt("role"), "devote", state.devote(request.getInt("familyId", 0), uid)));
            }
            int qty = request.getInt("qty", 20);
            int from = Math.min(all.size(), request.getInt("page", 0) * qty);
            return json("list", all.subList(from, Math.min(all.size(), from + qty)));
        });

        server.register("family.getDevoteRank", request -> {
            request.uid();
            int familyId = request.getInt("familyId", 0);
            List<JSONObject> list = new ArrayList<>();
            for (int uid : state.members(state.family(request)).keySet()) {
                if (state.devote(familyId, uid) > 0) {
                    list.add(state.user(uid, "devote", state.devote(familyId, uid)));
                }
            }
            list.sort(Comparator.comparingInt((JSONObject m) -> -m.optInt("devote")));
            return json("list", list);
        });

        server.register("family.applyJoin", request -> {
            int uid = request.uid();
            JSONObject family = state.family(request);
            for (JSONObject other : server.main.families.values()) {
                if (state.role(other, uid) >= 0) {
                    throw new ApiError(1203, "already in a family");
                }
            }
            if (state.members(family).size() >= family.optInt("memberLimit", 50)) {
                throw new ApiError(1204, "the family is full");
            }
            if (family.optInt("needReview") == 1) {
                state.applies.computeIfAbsent(family.optInt("id"), k -> new LinkedHashSet<>()).add(uid);
                return json("joined", 0);
            }
            state.members(family).put(uid, json("uid", uid, "role", 0));
            return json("joined", 1);
        });

        server.register("family.getApplyList", request -> {
            JSONObject family = state.family(request);
            state.requireManager(family, request.uid());
            List<JSONObject> list = new ArrayList<>();
            for (int uid : state.applies.getOrDefault(family.optInt("id"), new LinkedHashSet<>())) {
                list.add(state.user(uid));
            }
            return json("list", list);
        });

        server.register("family.handleApply", request -> {
            JSONObject family = state.family(request);
            state.requireManager(family, request.uid());
            int uid = request.getInt("targetUid", 0);
            if (!state.applies.getOrDefault(family.optInt("id"), new LinkedHashSet<>()).remove(uid)) {
                throw new ApiError(1212, "no such request");
            }
            if (request.getInt("agree", 0) == 1) {
                state.members(family).put(uid, json("uid", uid, "role", 0));
            }
            return new JSONObject();
        });

        server.register("family.removeMember", request -> {
            JSONObject family = state.family(request);
            int caller = request.uid();
            int uid = request.getInt("targetUid", 0);
            int role = state.role(family, uid);
            int callerRole = state.role(family, caller);
            if (role < 0 || uid == caller || role == 1 || callerRole < 1 || callerRole == 2 && role != 0) {
                throw new ApiError(1213, "you may not remove this member");
            }
            state.members(family).remove(uid);
            return new JSONObject();
        });

        server.register("family.contribute", request -> {
            int uid = request.uid();
            JSONObject family = state.family(request);
            int num = request.getInt("num", 0);
            if (state.role(family, uid) < 0 || num <= 0) {
                throw new ApiError(1214, "only members may contribute, a positive amount");
            }
            state.contributions.add(new long[]{family.optInt("id"), uid, num, System.currentTimeMillis()});
            return json("score", state.score(family.optInt("id"), 0));
        });

        // type 2: this week's contributions, 3: this month's, others: all time
        server.register("family._familyRankList", request -> {
            int uid = request.uid();
            int type = request.getInt("type", 1);
            long since = type == 2 ? System.currentTimeMillis() - 7 * DAY : type == 3 ? System.currentTimeMillis() - 30 * DAY : 0;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject family : server.main.families.values()) {
                list.add(state.familyJson(family, uid, since));
            }
            list.sort(Comparator.comparingInt((JSONObject f) -> -f.optInt("score")));
            int qty = request.getInt("qty", 100);
            int from = Math.min(list.size(), request.getInt("page", 0) * qty);
            return json("list", list.subList(from, Math.min(list.size(), from + qty)));
        });

        server.register("family._searchByName", request -> {
            int uid = request.uid();
            String word = decode(request.get("string")).toLowerCase();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject family : server.main.families.values()) {
                if (!word.isEmpty() && family.optString("name").toLowerCase().contains(word)) {
                    list.add(state.familyJson(family, uid, 0));
                }
            }
            int qty = request.getInt("qty", 20);
            int from = Math.min(list.size(), request.getInt("page", 0) * qty);
            return json("familyList", list.subList(from, Math.min(list.size(), from + qty)));
        });

        server.register("family.createFamilyRoom", request -> {
            int uid = request.uid();
            JSONObject family = state.family(request);
            if (family.optInt("ownerUid") != uid) {
                throw new ApiError(1205, "only the family's owner may create its room");
            }
            if (family.optInt("roomId") != 0) {
                throw new ApiError(1206, "the family has a room");
            }
            int users = request.getInt("users", 0);
            if (users < 5) {
                throw new ApiError(1207, "a room holds at least 5 people");
            }
            int roomId = server.main.rooms.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            JSONObject room = json("id", roomId, "name", decode(request.get("name")), "ownerUid", uid,
                    "desc", decode(request.get("desc")), "users", users, "userLimit", users, "pwd", request.get("pwd"),
                    "familyId", family.optInt("id"));
            put(room, "cover", state.keep(request, "pic"));
            put(room, "background", state.keep(request, "background"));
            server.main.rooms.put(roomId, room);
            put(family, "roomId", roomId);
            return json("roomId", roomId);
        });

        server.register("room._getRoom", request ->
                state.roomJson(state.room(request, "roomId"), request.uid()));

        server.register("room.editRoomInfo", request -> {
            int uid = request.uid();
            JSONObject room = state.room(request, "roomId");
            if (!state.canEdit(room, uid)) {
                throw new ApiError(1102, "only the room's owner and managers may change it");
            }
            if (request.params.containsKey("desc")) {
                put(room, "desc", decode(request.get("desc")));
            }
            if (request.params.containsKey("users")) {
                int users = request.getInt("users", 0);
                if (users < 5 || users > room.optInt("userLimit", 100)) {
                    throw new ApiError(1103, "the room holds 5 to " + room.optInt("userLimit", 100) + " people");
                }
                put(room, "users", users);
            }
            for (String ban : new String[]{"banAudioGift", "banAnimationGift", "banAnimationMount"}) {
                if (request.params.containsKey(ban)) {
                    put(room, ban, request.getInt(ban, 0) == 1 ? 1 : 0);
                }
            }
            return state.roomJson(room, uid);
        });

        server.register("room.changeRoomPassword", request -> {
            JSONObject room = state.room(request, "roomId");
            if (room.optInt("ownerUid") != request.uid()) {
                throw new ApiError(1104, "only the room's owner may set its password");
            }
            put(room, "pwd", request.get("pwd"));
            return json("pwd", request.get("pwd"));
        });

        server.register("room._uploadRoomPic", request -> state.upload(request, "cover"));
        server.register("room._uploadRoomBackground", request -> state.upload(request, "background"));

        server.register("room.removeAdmin", request -> {
            JSONObject room = state.room(request, "roomId");
            if (room.optInt("ownerUid") != request.uid()) {
                throw new ApiError(1106, "only the room's owner may remove managers");
            }
            JSONArray managers = room.optJSONArray("managers");
            List<Integer> left = ints(managers);
            if (!left.remove((Integer) request.getInt("targetUid", 0))) {
                throw new ApiError(1107, "not a manager");
            }
            put(room, "managers", new JSONArray(left));
            return new JSONObject();
        });

        server.register("room.getRoomVote", request -> {
            request.uid();
            JSONObject room = state.room(request, "roomId");
            for (JSONObject vote : state.votes.getOrDefault(room.optInt("id"), new ArrayList<>())) {
                if (vote.optInt("voteId") == request.getInt("voteId", 0)) {
                    List<JSONObject> users = new ArrayList<>();
                    JSONArray voters = vote.optJSONArray("users");
                    for (int i = 0; voters != null && i < voters.length(); i++) {
                        JSONObject u = voters.optJSONObject(i);
                        Store.User user = server.store.users.get(u.optInt("uid"));
                        users.add(json("uid", u.optInt("uid"), "nick", user == null ? "" : user.nick,
                                "head", user == null ? "" : user.avatar, "vote", u.optInt("vote")));
                    }
                    JSONObject detail;
                    try {
                        detail = new JSONObject(vote.toString());
                    } catch (JSONException e) {
                        throw new ApiError(500, e.getMessage());
                    }
                    put(detail, "users", new JSONArray(users));
                    put(detail, "totalVotes", users.size());
                    return detail;
                }
            }
            throw new ApiError(1108, "no such vote");
        });

        server.register("room.getRoomVoteRecords", request -> {
            request.uid();
            List<JSONObject> list = new ArrayList<>(state.votes.getOrDefault(state.room(request, "roomId").optInt("id"), new ArrayList<>()));
            java.util.Collections.reverse(list);
            int qty = request.getInt("qty", 20);
            int from = Math.min(list.size(), (Math.max(request.getInt("page", 1), 1) - 1) * qty);
            return json("list", list.subList(from, Math.min(list.size(), from + qty)));
        });

        server.register("room.getSoundEffects", request -> {
            request.uid();
            return json("list", state.soundEffects);
        });

        server.register("room.sendMessage", request -> {
            int uid = request.uid();
            JSONObject room = state.room(request, "roomId");
            state.messages.add(json("roomId", room.optInt("id"), "uid", uid, "type", request.getInt("type", 0),
                    "time", request.get("time"), "body", request.get("body")));
            return new JSONObject();
        });
        return state;
    }

    public int devote(int familyId, int uid) {
        int sum = 0;
        for (long[] c : contributions) {
            sum += c[0] == familyId && c[1] == uid ? (int) c[2] : 0;
        }
        return sum;
    }

    /** room._uploadRoomPic / _uploadRoomBackground: the picture ("file") becomes the room's cover or background. */
    public JSONObject upload(Request request, String key) throws ApiError {
        JSONObject room = room(request, "id");
        if (!canEdit(room, request.uid())) {
            throw new ApiError(1102, "only the room's owner and managers may change it");
        }
        String url = keep(request, "file");
        put(room, key, url);
        return json("url", url);
    }
}
