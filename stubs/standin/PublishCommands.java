// Stand-in for the app's server (not available): publishing takes. An upload (multipart POST,
// part "song" and, when there is one, "voice") is kept as a file served under /files/ and becomes
// a work in the store's works; a created chorus is also a chorus melody others can join; its red
// packet is paid from the uploader's diamonds. Also a work's
// visibility, title and description, sharing a work to my feed, the reward action of a place in
// the app, the diamond balance and the server-granted debug of the edit screen.
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PublishCommands {
    /** Reward actions by the place in the app they are for (the works' ones, action.getAction in WorksCommands). */
    public final Map<String, JSONObject> actions;
    /** Users granted the debug of the edit screen. */
    public final Set<Integer> debugUsers = new HashSet<>();
    /** Works shared to feeds: {uid, songId, desc}. */
    public final List<JSONObject> feed = new ArrayList<>();

    PublishCommands(Store store) {
        actions = store.workStore.actions;
    }

    static PublishCommands register(AppServer server) {
        PublishCommands state = new PublishCommands(server.store);
        Store store = server.store;
        for (String cmd : new String[]{"song.uploadSong", "song.uploadMv", "song.createChorus", "song.createMvChorus"}) {
            server.register(cmd, request -> state.upload(server, request, cmd));
        }
        server.register("tool.getUserCoin", request -> AppServer.json("points", store.users.get(request.uid()).diamond));
        server.register("song.changSongShow", request -> {
            WorksCommands.Work work = state.ownWork(store, request, request.getInt("id", 0));
            int showType = request.getInt("showType", -1);
            if (showType < 0 || showType > 2) {
                throw new ApiError(204002, "no such visibility");
            }
            work.state = showType;
            return new JSONObject();
        });
        server.register("song.editSongDesc", request -> {
            WorksCommands.Work work = state.ownWork(store, request, request.getInt("id", 0));
            String desc = decode(request.get("desc"));
            if (desc.trim().isEmpty()) {
                throw new ApiError(204004, "no description");
            }
            if (request.params.containsKey("title")) {
                if (request.get("title").trim().isEmpty()) {
                    throw new ApiError(204001, "no title");
                }
                work.name = request.get("title");
            }
            work.description = desc;
            return new JSONObject();
        });
        server.register("song.shareToFeed", request -> {
            int uid = request.uid();
            WorksCommands.Work work = store.workStore.works.get((long) request.getInt("songId", 0));
            if (work == null || (work.state != 0 && work.uid != uid)) {
                throw new ApiError(204026, "no such work");
            }
            state.feed.add(AppServer.json("uid", uid, "songId", work.id, "desc", decode(request.get("desc"))));
            return new JSONObject();
        });
        server.register("user.checkUserDebugStatus", request -> {
            int uid = request.uid();
            return AppServer.json("uid", uid, request.get("type"), state.debugUsers.contains(uid));
        });
        return state;
    }

    JSONObject upload(AppServer server, Request request, String cmd) throws ApiError {
        int uid = request.uid();
        byte[] song = request.part("song");
        if (song == null || song.length == 0) {
            throw new ApiError(1104, "no song file");
        }
        String title = decode(request.get("title"));
        if (title.trim().isEmpty()) {
            throw new ApiError(204001, "no title");
        }
        int melodyId = request.getInt("melodyId", 0);
        if (melodyId != 0 && !server.store.songs.containsKey(melodyId)) {
            throw new ApiError(204026, "no such song");
        }
        boolean chorus = cmd.endsWith("Chorus");
        if (chorus && request.get("chorusInfo").isEmpty()) {
            throw new ApiError(204005, "a chorus needs its parts");
        }
        int coin = request.getInt("coin", 0);
        Store.User user = server.store.users.get(uid);
        if (coin < 0 || coin > user.diamond) {
            throw new ApiError(215002, "not enough diamonds");
        }
        WorksCommands.Work work = server.store.workStore.add(uid, title, decode(request.get("desc")), 0);
        String base = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/files/";
        String name = "w" + work.id + (song.length >= 8 && new String(song, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp") ? ".m4a" : ".mp3");
        server.store.files.put(name, song);
        work.url = base + name;
        work.state = request.getInt("showType", 0);
        work.kind = request.getInt("isShort", 0);
        work.melodyId = melodyId;
        work.mv = cmd.contains("Mv");
        work.chorus = chorus || request.getInt("isChorus", 0) == 1;
        if (work.chorus && !chorus) {
            work.chorusSourceId = melodyId;
        }
        work.duration = request.getInt("length", 0);
        if (coin > 0) {
            // the red packet: up to ten listeners share the diamonds out
            user.diamond -= coin;
            server.shop.record(uid, 2, "Red packet", -coin);
            work.redWalletCount = Math.min(coin, 10);
            work.packetId = server.shop.addPacket(uid, coin, work.redWalletCount);
        }
        byte[] voice = request.part("voice");
        if (voice != null) {
            server.store.files.put("w" + work.id + "_voice.m4a", voice);
        }
        if (chorus && melodyId != 0) {
            int chorusId = server.store.songs.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
            work.chorusSourceId = chorusId;
            try {
                SingCommands.addChorus(server, chorusId, server.store.songs.get(melodyId), uid, request.get("chorusInfo"),
                        request.getInt("singScore", 0));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return AppServer.json("songId", work.id);
    }

    WorksCommands.Work ownWork(Store store, Request request, int id) throws ApiError {
        int uid = request.uid();
        WorksCommands.Work work = store.workStore.works.get((long) id);
        if (work == null || work.uid != uid) {
            throw new ApiError(204003, "not your work");
        }
        return work;
    }

    /** Titles and descriptions come URL-encoded inside the encoded parameters. */
    static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
