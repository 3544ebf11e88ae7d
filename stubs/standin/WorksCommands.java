// Stand-in for the app's server (not available): works, their media, favourites, comments,
// gifts, events, judges, red packets, ratings and the places' actions, kept in Store.workStore:
// one record per work, which every command reads and writes.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static standin.AppServer.json;

public final class WorksCommands {
    private WorksCommands() {
    }

    public static final class Comment {
        public long id;
        public int uid;
        public String content = "";
        public long playTime;
    }

    public static final class Work {
        public long id;
        public int uid;
        public String name = "";
        public String description = "";
        public int playCount;
        public boolean inEvent;
        /** The shares of its red packet (ShopCommands.packets) left to open. */
        public int redWalletCount;
        public int packetId;
        public int shareLimit;
        /** Who may see it: 0 everyone, 1 only the singer, 2 friends. */
        public int state;
        /** 0 song, 1 short audio, 2 short video. */
        public int kind;
        public boolean mv;
        public boolean chorus;
        /** The accompaniment (or chorus melody) it was sung to. */
        public int melodyId;
        /** For a chorus work: the chorus melody it started or joined. */
        public int chorusSourceId;
        /** When it was published (ms) and its length in seconds. */
        public long time = System.currentTimeMillis();
        public int duration = 12;
        /** The uploaded audio; null: the tone under /media/. */
        public String url;
        public final List<Comment> comments = new ArrayList<>();
        /** giver uid -> coins given */
        public final Map<Integer, Integer> gifts = new LinkedHashMap<>();
        /** rater uid -> stars */
        public final Map<Integer, Integer> ratings = new LinkedHashMap<>();
    }

    public static final class Works {
        public final Map<Long, Work> works = new LinkedHashMap<>();
        public long nextId = 1;
        public long nextCommentId = 1;
        /** uid -> favourite work ids */
        public final Map<Integer, Set<Long>> favorites = new HashMap<>();
        /** judge uid -> judge comments left */
        public final Map<Integer, Integer> judges = new HashMap<>();
        /** uid -> {votes left, ratings left} in the event */
        public final Map<Integer, int[]> eventUsers = new HashMap<>();
        /** "uid:workId" -> stars given in the event */
        public final Map<String, Integer> eventStars = new HashMap<>();
        /** "uid:workId" of works passed over when rating */
        public final Set<String> skipped = new HashSet<>();
        public final List<String> reports = new ArrayList<>();
        /** position -> action set up there */
        public final Map<String, JSONObject> actions = new HashMap<>();

        public Work add(int uid, String name, String description, int playCount) {
            Work work = new Work();
            work.id = nextId++;
            work.uid = uid;
            work.name = name;
            work.description = description;
            work.playCount = playCount;
            works.put(work.id, work);
            return work;
        }

        public Set<Long> favorites(int uid) {
            return favorites.computeIfAbsent(uid, k -> new java.util.LinkedHashSet<>());
        }

        public int[] eventUser(int uid) {
            return eventUsers.computeIfAbsent(uid, k -> new int[]{3, 3});
        }
    }

    public static void register(AppServer server) {
        Store store = server.store;
        Works data = store.workStore;
        Work first = data.add(10001, "Moon River", "A quiet evening take.", 12);
        first.melodyId = 101;
        first.inEvent = true;
        first.redWalletCount = 2;
        first.packetId = server.shop.addPacket(10001, 20, 2);
        data.add(10001, "Yesterday", "First try with the new mic.", 3).melodyId = 102;
        Work third = data.add(10002, "Let It Be", "Sung with my sister.", 30);
        third.melodyId = 103;
        third.shareLimit = 1;
        data.add(10003, "Blue Moon", "", 0);
        data.judges.put(10002, 3);
        server.server.createContext("/media/", exchange -> media(server, exchange));

        server.register("song._getSong", request -> {
            Work work = work(data, request.getInt("id", 0));
            JSONArray comments = new JSONArray();
            for (Comment comment : work.comments) {
                Store.User user = store.users.get(comment.uid);
                comments.put(json("id", comment.id, "uid", comment.uid, "nick", user == null ? "" : user.nick,
                        "content", comment.content, "playTime", comment.playTime));
            }
            return song(server, work, -1, "comments", comments, "photos", new JSONArray());
        });

        // Recommended songs, most played first.
        server.register("song._recommend", request -> {
            List<JSONObject> list = new ArrayList<>();
            for (Work work : data.works.values()) {
                list.add(song(server, work, -1));
            }
            list.sort((x, y) -> y.optInt("plays") - x.optInt("plays"));
            return json("list", DiscoverCommands.page(list, request, 0));
        });

        server.register("collect.status", request ->
                json("collected", data.favorites(request.uid()).contains((long) request.getInt("id", 0))));
        server.register("collect.add", request -> {
            data.favorites(request.uid()).add(work(data, request.getInt("id", 0)).id);
            return new JSONObject();
        });
        server.register("collect.del", request -> {
            data.favorites(request.uid()).remove((long) request.getInt("id", 0));
            return new JSONObject();
        });

        // The logged-in user's favourites from start, qty of them; start: where the next page begins.
        server.register("collect.list", request -> {
            List<Long> ids = new ArrayList<>(data.favorites(request.uid()));
            int start = Math.min(ids.size(), Math.max(0, request.getInt("start", 0)));
            int end = Math.min(ids.size(), start + request.getInt("qty", 15));
            List<JSONObject> list = new ArrayList<>();
            for (long id : ids.subList(start, end)) {
                list.add(song(server, work(data, id), -1));
            }
            return json("start", end, "songList", list);
        });

        server.register("comment.addComment", request -> {
            int uid = request.uid();
            Work work = work(data, request.getInt("song", 0));
            if (request.get("content").trim().isEmpty()) {
                throw new ApiError(1402, "empty comment");
            }
            if (request.getInt("judge", 0) == 1) {
                int left = data.judges.getOrDefault(uid, 0);
                if (left <= 0) {
                    throw new ApiError(211003, "no judge comments left");
                }
                data.judges.put(uid, left - 1);
            }
            Comment comment = new Comment();
            comment.id = data.nextCommentId++;
            comment.uid = uid;
            comment.content = request.get("content");
            comment.playTime = request.getInt("playTime", 0);
            work.comments.add(comment);
            return json("id", comment.id);
        });

        server.register("comment._checkComment", request -> {
            Work work = work(data, request.getInt("song", 0));
            for (Comment comment : work.comments) {
                if (comment.id == request.getInt("id", 0)) {
                    return json("content", comment.content);
                }
            }
            throw new ApiError(1401, "comment deleted");
        });

        server.register("judge._checkJudgeUser", request -> {
            Integer left = data.judges.get(request.uid());
            return json("judge", left != null, "count", left == null ? 0 : left);
        });

        server.register("event.checkInEvent", request -> {
            int uid = request.uid();
            Work work = work(data, request.getInt("songId", 0));
            if (!work.inEvent) {
                throw new ApiError(1201, "the work is not in an event");
            }
            int[] user = data.eventUser(uid);
            return json("myVotes", user[0], "judgeNum", user[1],
                    "myStar", data.eventStars.getOrDefault(uid + ":" + work.id, 0));
        });

        server.register("event.voteForSong", request -> {
            int[] user = data.eventUser(request.uid());
            Work work = work(data, request.getInt("songId", 0));
            if (!work.inEvent || user[0] <= 0) {
                throw new ApiError(1202, "no votes left");
            }
            user[0]--;
            return json("myVotes", user[0]);
        });

        server.register("event.starForSong", request -> {
            int uid = request.uid();
            int[] user = data.eventUser(uid);
            Work work = work(data, request.getInt("songId", 0));
            int star = request.getInt("star", 0);
            if (!work.inEvent || user[1] <= 0 || star < 1 || star > 5) {
                throw new ApiError(1203, "no ratings left");
            }
            user[1]--;
            data.eventStars.put(uid + ":" + work.id, star);
            return json("judgeNum", user[1]);
        });

        server.register("redpacket.openRedpacket", request -> {
            int uid = request.uid();
            Work work = work(data, request.getInt("songId", 0));
            if (work.redWalletCount <= 0) {
                throw new ApiError(1301, "no red packets left");
            }
            int coin = server.shop.openPacket(work.packetId, uid, work.redWalletCount);
            work.redWalletCount--;
            return json("coin", coin, "left", work.redWalletCount);
        });

        // A work's givers: the gifts sent to it through tool.sendGift (ShopCommands).
        server.register("tool._getSongGainData", request -> {
            Work work = work(data, request.getInt("songId", 0));
            List<JSONObject> list = new ArrayList<>();
            int total = 0;
            for (Map.Entry<Integer, Integer> giver : work.gifts.entrySet()) {
                Store.User user = store.users.get(giver.getKey());
                list.add(json("uid", giver.getKey(), "name", user == null ? "" : user.nick, "cost", giver.getValue()));
                total += giver.getValue();
            }
            list.sort((a, b) -> b.optInt("cost") - a.optInt("cost"));
            Store.User singer = store.users.get(work.uid);
            return json("total", total, "list", ShopCommands.page(list, request), "song", json("id", work.id, "name", work.name),
                    "singer", json("id", work.uid, "name", singer == null ? "" : singer.nick));
        });

        server.register("song.reportSong", request -> {
            data.reports.add(request.uid() + ":" + work(data, request.getInt("songId", 0)).id);
            return new JSONObject();
        });

        server.register("action.getAction", request -> {
            JSONObject action = data.actions.get(request.get("position"));
            return action == null ? new JSONObject() : action;
        });

        server.register("evaluate.getSongs", request -> {
            int uid = request.uid();
            JSONArray list = new JSONArray();
            for (Work work : data.works.values()) {
                if (work.uid != uid && !work.ratings.containsKey(uid) && !data.skipped.contains(uid + ":" + work.id)) {
                    list.put(json("songSummary", song(server, work, uid), "startPosition", 0,
                            "focused", store.following(uid).contains(work.uid), "detail", json("id", work.id)));
                }
            }
            return json("list", list, "canShareBeforeListen", false);
        });

        server.register("evaluate.skipSong", request -> {
            data.skipped.add(request.uid() + ":" + work(data, request.getInt("songId", 0)).id);
            return new JSONObject();
        });

        server.register("evaluate.rateSong", request -> {
            int uid = request.uid();
            Work work = work(data, request.getInt("id", 0));
            int star = request.getInt("star", 0);
            if (work.uid == uid || star < 1 || star > 5) {
                throw new ApiError(206001, "this work cannot be rated by you");
            }
            if (work.ratings.containsKey(uid)) {
                throw new ApiError(206002, "already rated");
            }
            work.ratings.put(uid, star);
            int sum = 0;
            for (int each : work.ratings.values()) {
                sum += each;
            }
            // the average out of 100
            return json("score", sum * 20 / work.ratings.size());
        });
    }

    static Work work(Works data, long id) throws ApiError {
        Work work = data.works.get(id);
        if (work == null) {
            throw new ApiError(204008, "no work " + id);
        }
        return work;
    }

    /**
     * A work as the app reads it: SongSummary's fields, and the keys of the lists' rows (WorkInfo's
     * songId/title/cover/state, the song lists' id/name/nick/mv/time/plays); focused is the
     * viewer's follow of the singer.
     */
    static JSONObject song(AppServer server, Work work, int viewer, Object... extra) {
        Store.User singer = server.store.users.get(work.uid);
        String nick = singer == null ? "" : singer.nick;
        String media = server.gateway().replace("/api", "/media/") + work.id;
        List<Object> pairs = new ArrayList<>(List.of("songId", work.id, "uid", work.uid, "userName", nick, "singerNick", nick,
                "songName", work.name, "description", work.description, "playCount", work.playCount,
                "duration", work.duration, "url", work.url == null ? media + ".wav" : work.url, "coverUrl", media + ".png",
                "lyric", media + ".lrc", "redWallet", work.redWalletCount > 0, "redWalletCount", work.redWalletCount,
                "shareLimit", work.shareLimit, "state", work.state, "limitCode", work.state, "chorus", work.chorus,
                "chorusSourceId", work.chorusSourceId, "melodyId", work.melodyId,
                "focused", viewer > 0 && server.store.following(viewer).contains(work.uid),
                "id", work.id, "name", work.name, "title", work.name, "nick", nick, "cover", media + ".png", "kind", work.kind,
                "mv", work.mv, "time", work.time, "plays", work.playCount));
        pairs.addAll(List.of(extra));
        return json(pairs.toArray());
    }

    /** /media/<id>.wav (a tone of the work's duration), .png (its cover), .lrc (its lyric). */
    static void media(AppServer server, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        int dot = name.lastIndexOf('.');
        Work work;
        synchronized (server.store) {
            try {
                work = dot < 0 ? null : server.store.workStore.works.get(Long.parseLong(name.substring(0, dot)));
            } catch (NumberFormatException e) {
                work = null;
            }
        }
        byte[] body = null;
        String type = "application/octet-stream";
        if (work != null && name.endsWith(".wav")) {
            body = wav(work.id, work.duration);
            type = "audio/wav";
        } else if (work != null && name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                image.setRGB(i % 64, i / 64, 0x3060A0 + (int) work.id * 0x101010);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            body = out.toByteArray();
            type = "image/png";
        } else if (work != null && name.endsWith(".lrc")) {
            body = ("[00:00.00]" + work.name + "\n[00:01.00]la la la\n").getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        System.out.println("[stand-in] media " + name + " -> " + (body == null ? 404 : 200));
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** A mono 8 kHz 16-bit WAV of that many seconds, its tone set by the work. */
    static byte[] wav(long id, int seconds) {
        int samples = 8000 * seconds;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (Math.sin(i * 2 * Math.PI * (220 + 20 * id) / 8000) * 6000));
        }
        return buffer.array();
    }
}
