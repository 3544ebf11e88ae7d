// Stand-in for the app's server (not available): songs to sing, chorus melodies and their files.
// Files are served under /files/<name> with byte ranges; each start of an accompaniment download
// counts towards the hot chart. Three sample songs (one in the event) and a chorus are there from
// the start.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SingCommands {
    static final int PAGE = 20;
    static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    static void register(AppServer server) {
        server.server.createContext("/files/", exchange -> serveFile(server, exchange));
        try {
            JSONObject first = addSong(server, 101, "Moon River", "Audrey Hepburn", WorksCommands.wav(1, 40), lyric("Moon River"), pitch(1));
            first.put("event", true);
            addSong(server, 102, "Yesterday", "The Beatles", WorksCommands.wav(2, 40), lyric("Yesterday"), pitch(2));
            addSong(server, 103, "Let It Be", "The Beatles", WorksCommands.wav(3, 40), lyric("Let It Be"), pitch(3));
            addChorus(server, 104, first, 10002, "1,2,1,2,0", 80);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // event=1: the songs of the event only
        server.register("melody._hot", r -> page(r, songs(r, s -> !s.optBoolean("isChorus")
                        && (r.getInt("event", 0) == 0 || s.optBoolean("event"))),
                Comparator.comparingInt((JSONObject s) -> -s.optInt("downloads"))));
        server.register("melody._searchById", r -> AppServer.json("song", song(r, r.getInt("id", 0), false)));
        server.register("song._getChorusMelody", r -> AppServer.json("song", song(r, r.getInt("id", 0), true)));
        server.register("song._getGoodVoiceChorus", r -> page(r, choruses(r), Comparator.comparingInt((JSONObject s) -> -s.optInt("score"))));
        server.register("song._getHotChorus", r -> page(r, choruses(r), Comparator.comparingInt((JSONObject s) -> -s.optInt("joins"))));
        server.register("song._getNewChorusMelody", r -> page(r, choruses(r), Comparator.comparingInt((JSONObject s) -> -s.optInt("songId"))));
        server.register("song.getChorusMelodyOfMyFriend", r -> {
            java.util.Set<Integer> friends = r.store.following(r.uid());
            List<JSONObject> list = choruses(r);
            list.removeIf(s -> !friends.contains(s.optInt("creatorUid")));
            return page(r, list, Comparator.comparingInt((JSONObject s) -> -s.optInt("songId")));
        });
        server.register("melody.updateDownloadMelody", r -> {
            JSONArray list = new JSONArray();
            for (String id : r.get("ids").split(",")) {
                JSONObject song = id.trim().isEmpty() ? null : r.store.songs.get(Integer.parseInt(id.trim()));
                if (song != null) {
                    list.put(song);
                }
            }
            return AppServer.json("list", list);
        });
    }

    /** A song to sing; its files (WAV accompaniment, LRC lyric, pitch notes) are served. */
    public static JSONObject addSong(AppServer server, int id, String name, String singer, byte[] wav, String lyric, String pitch)
            throws JSONException {
        String base = "http://127.0.0.1:" + server.server.getAddress().getPort() + "/files/";
        JSONObject song = AppServer.json("songId", id, "melodyId", id, "name", name, "singer", singer, "mediaUrl", base + id + ".wav");
        synchronized (server.store) {
            server.store.files.put(id + ".wav", wav);
            if (lyric != null) {
                server.store.files.put(id + ".lrc", lyric.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                song.put("lyricUrl", base + id + ".lrc");
            }
            if (pitch != null) {
                server.store.files.put(id + ".pitch", pitch.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                song.put("pitchUrl", base + id + ".pitch");
            }
            server.store.songs.put(id, song);
        }
        return song;
    }

    /** A lyric of five lines, eight seconds apart, for the 40 s of a sample song. */
    static String lyric(String name) {
        return "[00:00.00]" + name + "\n[00:08.00]la la la\n[00:16.00]oh oh oh\n[00:24.00]la la la\n[00:32.00]" + name + "\n";
    }

    /** Pitch notes for a sample song: one held note a lyric line, at the tone of WorksCommands.wav(id, ...). */
    static String pitch(long id) {
        long note = Math.round(69 + 12 * Math.log((220 + 20 * id) / 440.0) / Math.log(2));
        StringBuilder notes = new StringBuilder();
        for (int start = 0; start < 40000; start += 8000) {
            notes.append(start).append(' ').append(6000).append(' ').append(note).append('\n');
        }
        return notes.toString();
    }

    /** A chorus melody a user created from a song, with the parts ("1,2,0,...") and its score. */
    public static JSONObject addChorus(AppServer server, int id, JSONObject song, int creatorUid, String parts, int score)
            throws JSONException {
        JSONObject chorus = new JSONObject(song.toString());
        chorus.put("songId", id).put("melodyId", song.optInt("songId")).put("isChorus", true)
                .put("creatorUid", creatorUid).put("chorusParts", parts).put("score", score);
        synchronized (server.store) {
            server.store.songs.put(id, chorus);
        }
        return chorus;
    }

    static JSONObject song(Request r, int id, boolean chorus) throws ApiError {
        JSONObject song = r.store.songs.get(id);
        if (song == null || song.optBoolean("isChorus") != chorus) {
            throw new ApiError(204036, "song " + id + " is deleted");
        }
        return song;
    }

    static List<JSONObject> songs(Request r, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject song : r.store.songs.values()) {
            if (filter.test(song)) {
                list.add(song);
            }
        }
        return list;
    }

    /** Choruses, of one melody when melodyId is given. */
    static List<JSONObject> choruses(Request r) {
        int melodyId = r.getInt("melodyId", 0);
        return songs(r, s -> s.optBoolean("isChorus") && (melodyId == 0 || s.optInt("melodyId") == melodyId));
    }

    static JSONObject page(Request r, List<JSONObject> list, Comparator<JSONObject> order) {
        list.sort(order);
        int from = Math.min(list.size(), (Math.max(1, r.getInt("page", 1)) - 1) * PAGE);
        int to = Math.min(list.size(), from + PAGE);
        return AppServer.json("list", new JSONArray(list.subList(from, to)), "hasMore", to < list.size());
    }

    static void serveFile(AppServer server, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        synchronized (server.store) {
            data = server.store.files.get(name);
        }
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        long from = 0;
        long to = data.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Long.parseLong(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
            if (from >= data.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                exchange.sendResponseHeaders(416, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        }
        if (from == 0 && name.endsWith(".wav")) {
            synchronized (server.store) {
                JSONObject song = server.store.songs.get(Integer.parseInt(name.substring(0, name.indexOf('.'))));
                if (song != null) {
                    try {
                        song.put("downloads", song.optInt("downloads") + 1);
                    } catch (JSONException e) {
                        throw new IOException(e);
                    }
                }
            }
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, (int) from, (int) (to - from + 1));
        }
    }
}
