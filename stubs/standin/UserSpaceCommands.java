// Stand-in for the app's server (not available): a user's space, profile editing, works lists,
// choruses, photo wall, avatar, blacklist, remark names and family, working on the Store; uploaded
// files are kept in the Store and served under /files/.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static standin.AppServer.json;

public final class UserSpaceCommands {
    private UserSpaceCommands() {
    }

    public static void register(AppServer server) {
        Store store = server.store;
        String files = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/files/";
        // A user's works (a public list: uid names the owner), 15 a page: type 2 adds the first
        // short audios and videos with their totals.
        server.register("song._getUserSongList", request -> {
            int owner = request.getInt("uid", 0);
            List<JSONObject> songs = page(works(server, owner, 0), request.getInt("page", 0), 15);
            if (request.getInt("type", 1) != 2) {
                return json("songList", songs, "count", works(server, owner, 0).size());
            }
            return json("songList", songs, "count", works(server, owner, 0).size(),
                    "shortAudioList", page(works(server, owner, 1), 0, 3), "shortAudioNum", works(server, owner, 1).size(),
                    "shortVideoList", page(works(server, owner, 2), 0, 3), "shortVideoNum", works(server, owner, 2).size());
        });

        // Deletes the logged-in user's works whose songId the "song" JSON array names.
        server.register("song.delSongList", request -> {
            int uid = request.uid();
            JSONArray ids = jsonArray(request.get("song"));
            List<Long> gone = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                gone.add(ids.optLong(i));
            }
            store.workStore.works.values().removeIf(work -> work.uid == uid && gone.contains(work.id));
            return new JSONObject();
        });

        // Public lists: uid names the user whose clips (or choruses) are listed.
        server.register("song._userShortAudio", request -> {
            return json("shortAudioList", page(works(server, request.getInt("uid", 0), 1), request.getInt("page", 0), request.getInt("qty", 20)));
        });
        server.register("song._userShortVideo", request -> {
            return json("shortVideoList", page(works(server, request.getInt("uid", 0), 2), request.getInt("page", 0), request.getInt("qty", 20)));
        });

        // The chorus melodies a user created (SingCommands) whose name holds the search text; songNum
        // counts the works sung to one, partners the singers of them all.
        server.register("song._getChorusMelodyList", request -> {
            List<JSONObject> list = new ArrayList<>();
            java.util.Set<Integer> partners = new java.util.HashSet<>();
            for (JSONObject chorus : store.songs.values()) {
                if (chorus.optBoolean("isChorus") && chorus.optInt("creatorUid") == request.getInt("userId", 0)) {
                    int songNum = 0;
                    for (WorksCommands.Work work : store.workStore.works.values()) {
                        if (work.melodyId == chorus.optInt("songId") && work.uid != chorus.optInt("creatorUid")) {
                            songNum++;
                            partners.add(work.uid);
                        }
                    }
                    if (chorus.optString("name").toLowerCase(Locale.ROOT).contains(request.get("string").toLowerCase(Locale.ROOT))) {
                        list.add(json("id", chorus.optInt("songId"), "name", chorus.optString("name"),
                                "singer", chorus.optString("singer"), "songNum", songNum));
                    }
                }
            }
            return json("list", page(list, request.getInt("page", 0), request.getInt("size", 20)),
                    "songCount", list.size(), "partnerCount", partners.size());
        });

        server.register("user.getPhotoWall", request -> json("list", Store.of(store.photos, request.uid())));

        server.register("user.uploadPhotoWall", request -> {
            int uid = request.uid();
            String url = saveFile(store, files, request, "wall");
            JSONObject photo = json("id", store.nextId++, "url", url, "thumbnail", url);
            Store.of(store.photos, uid).add(photo);
            return photo;
        });

        server.register("user.delPhotoWall", request -> {
            int uid = request.uid();
            JSONArray ids = jsonArray(request.get("id"));
            List<JSONObject> wall = Store.of(store.photos, uid);
            for (int i = 0; i < ids.length(); i++) {
                int id = ids.optInt(i);
                if (!wall.removeIf(photo -> photo.optInt("id") == id)) {
                    throw new ApiError(1101, "no photo " + id);
                }
            }
            return new JSONObject();
        });

        server.register("user.uploadAvatar", request -> {
            Store.User user = store.users.get(request.uid());
            user.avatar = saveFile(store, files, request, "avatar");
            return json("url", user.avatar);
        });

        server.register("user.editUserInfo", request -> {
            Store.User user = store.users.get(request.uid());
            if (request.get("nick").trim().isEmpty()) {
                throw new ApiError(1102, "nick empty");
            }
            user.nick = request.get("nick").trim();
            user.signature = request.get("signature");
            user.address = request.get("address");
            user.birthday = request.get("birthday");
            user.sex = request.getInt("sex", user.sex);
            return new JSONObject();
        });

        server.register("blacklist.checkUser", request ->
                json("inBlacklist", SocialCommands.blacklist(store.blacklists, request.uid()).contains(request.getInt("objUser", 0))));

        server.register("friend.remarkFriend", request -> {
            int uid = request.uid();
            int friend = request.getInt("friendUid", 0);
            if (!store.users.containsKey(friend)) {
                throw new ApiError(1008, "unknown user");
            }
            store.remarks.put(uid + "-" + friend, request.get("remark"));
            return json("friendUid", friend, "remark", request.get("remark"));
        });

        // The family the user is a member of, with its members' pictures; no "family" when none.
        server.register("family._getUserFamily", request -> {
            request.uid();
            int uid = request.getInt("userId", 0);
            for (JSONObject family : store.families) {
                JSONArray members = family.optJSONArray("members");
                List<JSONObject> list = new ArrayList<>();
                boolean member = false;
                for (int i = 0; members != null && i < members.length(); i++) {
                    Store.User user = store.users.get(members.optInt(i));
                    member |= members.optInt(i) == uid;
                    if (user != null) {
                        list.add(json("uid", user.uid, "avatar", user.avatar));
                    }
                }
                if (member) {
                    return json("family", json("id", family.optInt("id"), "name", family.optString("name"), "members", list));
                }
            }
            return new JSONObject();
        });
    }

    static List<JSONObject> works(AppServer server, int uid, int kind) {
        List<JSONObject> list = new ArrayList<>();
        for (WorksCommands.Work work : server.store.workStore.works.values()) {
            if (work.uid == uid && work.kind == kind) {
                list.add(WorksCommands.song(server, work, -1));
            }
        }
        return list;
    }

    static List<JSONObject> page(List<JSONObject> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(page, 0) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static JSONArray jsonArray(String text) throws ApiError {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            throw new ApiError(1009, "not a JSON array: " + text);
        }
    }

    /** Keeps the multipart part named field as a file and returns its URL. */
    static String saveFile(Store store, String files, Request request, String field) throws ApiError {
        byte[] bytes = request.part(field);
        if (bytes == null || bytes.length == 0) {
            throw new ApiError(1104, "no file " + field);
        }
        String name = "f" + store.nextId++ + ".jpg";
        store.files.put(name, bytes);
        return files + name;
    }
}
