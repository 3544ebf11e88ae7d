// Stand-in for the app's server (not available): what the discovery and search screens ask for -
// song lists, daily picks, the friends' feed, the singer market, user/song/singer/room search -
// and the "friends from other apps" web page.
package standin;

import org.json.JSONObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static standin.AppServer.json;

public final class DiscoverCommands {
    /** Singers of accompaniments: {id, name, type (1 male, 2 female, 3 band), hot}. */
    public final List<JSONObject> artists = new ArrayList<>();
    /** Singer uid -> the uid of the agent who signed them. */
    public final Map<Integer, Integer> agentOf = new HashMap<>();
    public final AppServer server;
    public final Store store;

    public DiscoverCommands(AppServer server) {
        this.server = server;
        this.store = server.store;
        addArtist("Frank Sinatra", 1, 90);
        addArtist("Adele", 2, 95);
        addArtist("The Beatles", 3, 99);
    }

    /** A published work of the song lists, one of the store's works. */
    public WorksCommands.Work addSong(int uid, String name, boolean mv, long time, int plays) {
        WorksCommands.Work work = store.workStore.add(uid, name, "", plays);
        work.mv = mv;
        work.time = time;
        return work;
    }

    public JSONObject addArtist(String name, int type, int hot) {
        JSONObject artist = json("id", artists.size() + 1, "name", name, "type", type, "hot", hot);
        artists.add(artist);
        return artist;
    }

    public static DiscoverCommands register(AppServer server) {
        DiscoverCommands state = new DiscoverCommands(server);
        Store store = server.store;
        Comparator<JSONObject> newest = Comparator.comparingLong((JSONObject s) -> s.optLong("time")).reversed();
        // song._recommend: WorksCommands
        server.register("song._newSong", request -> state.songList(request, s -> true, newest));
        server.register("song._mv", request -> state.songList(request, s -> s.mv, newest));
        // A newcomer's song: its singer published a first song within the last 30 days.
        server.register("song._newSongOfNewPerson", request -> state.songList(request,
                s -> state.firstSongTime(s.uid) > System.currentTimeMillis() - 30L * 86400000L, newest));
        server.register("song._dailyRecommend", request -> {
            String date = request.get("date");
            return state.songList(request, s -> day(s.time).equals(date),
                    Comparator.comparingInt((JSONObject s) -> s.optInt("plays")).reversed(), 1);
        });
        server.register("feed.getFeedList", request -> {
            Set<Integer> following = store.following(request.uid());
            int filter = request.getInt("filter", 0);
            return state.songList(request, s -> following.contains(s.uid) && (filter == 0 || s.mv == (filter == 2)), newest, 1);
        });

        server.register("user.searchUser", request -> {
            int me = state.uidOrZero(request);
            List<JSONObject> list = new ArrayList<>();
            for (Store.User user : state.usersMatching(keyword(request))) {
                if (user.uid == me) {
                    continue;
                }
                list.add(json("uid", user.uid, "nick", user.nick, "avatar", user.avatar,
                        "fansNum", store.fansNum(user.uid), "focus", store.following(me).contains(user.uid)));
            }
            return json("list", page(list, request));
        });
        server.register("melody._search", request -> {
            String keyword = keyword(request);
            List<JSONObject> list = SingCommands.songs(request, s -> !s.optBoolean("isChorus")
                    && (contains(s.optString("name"), keyword) || contains(s.optString("singer"), keyword)));
            return json("list", page(list, request, 1));
        });
        server.register("artist._hotArtist", request -> {
            int type = request.getInt("type", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject artist : state.artists) {
                if (artist.optInt("type") == type) {
                    list.add(artist);
                }
            }
            list.sort(Comparator.comparingInt((JSONObject a) -> a.optInt("hot")).reversed());
            return json("list", page(list, request, 1));
        });
        server.register("artist._search", request -> {
            String keyword = keyword(request);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject artist : state.artists) {
                if (contains(artist.optString("name"), keyword)) {
                    list.add(artist);
                }
            }
            return json("list", page(list, request, 1));
        });
        server.register("room._searchByName", request -> {
            String name = request.get("string").trim();
            if (name.isEmpty()) {
                throw new ApiError(1301, "keyword empty");
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject room : server.main.rooms.values()) {
                if (contains(room.optString("name"), name)) {
                    list.add(room);
                }
            }
            return json("list", list);
        });

        server.register("happyagent.randomRecommendList", request -> {
            int me = request.uid();
            List<JSONObject> list = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (user.uid != me) {
                    list.add(json("uid", user.uid, "nick", user.nick));
                }
            }
            Collections.shuffle(list, store.random);
            return json("list", page(list, request, 1));
        });
        server.register("happyagent.getFocusList", request -> {
            List<JSONObject> list = new ArrayList<>();
            for (int uid : store.following(request.uid())) {
                list.add(json("uid", uid, "nick", store.users.get(uid).nick));
            }
            return json("list", page(list, request, 1));
        });
        server.register("happyagent.searchUser", request -> {
            request.uid();
            List<JSONObject> list = new ArrayList<>();
            for (Store.User user : state.usersMatching(keyword(request))) {
                list.add(json("uid", user.uid, "nick", user.nick));
            }
            return json("list", page(list, request, 1));
        });
        server.register("happyagent.getInfo", request -> {
            request.uid();
            Store.User user = store.users.get(request.getInt("singer", 0));
            if (user == null) {
                throw new ApiError(1008, "no user " + request.get("singer"));
            }
            Integer agent = state.agentOf.get(user.uid);
            return json("uid", user.uid, "nick", user.nick, "agentUid", agent == null ? 0 : agent,
                    "agentNick", agent == null ? "" : store.users.get(agent).nick,
                    "singerNum", Collections.frequency(state.agentOf.values(), user.uid));
        });
        server.register("happyagent.listContractRecords", request -> {
            request.uid();
            int agent = request.getInt("agentUid", 0);
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<Integer, Integer> entry : state.agentOf.entrySet()) {
                if (entry.getValue() == agent) {
                    list.add(json("uid", entry.getKey(), "nick", store.users.get(entry.getKey()).nick));
                }
            }
            return json("list", page(list, request, 1));
        });

        server.server.createContext("/app/follow/", exchange -> {
            String html;
            synchronized (store) {
                html = state.platformFriendsPage(Request.parseQuery(exchange.getRequestURI().getRawQuery()).get("token"));
            }
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        return state;
    }

    /** The users who came from another app (Facebook, LINE, Google), for the logged-in user. */
    public String platformFriendsPage(String token) {
        Integer me = token == null ? null : store.tokens.get(token);
        if (me == null) {
            return "<html><body><p>Please log in.</p></body></html>";
        }
        StringBuilder items = new StringBuilder();
        for (Map.Entry<String, Integer> identity : store.identities.entrySet()) {
            String platform = identity.getKey().substring(0, identity.getKey().indexOf(':'));
            Store.User user = store.users.get(identity.getValue());
            if (!identity.getValue().equals(me) && user != null && !platform.equals("device") && !platform.equals("wx")) {
                items.append("<li>").append(user.nick.replace("<", "&lt;")).append(" (").append(platform).append(")</li>");
            }
        }
        return "<html><body><ul>" + items + "</ul></body></html>";
    }

    public JSONObject songList(Request request, Predicate<WorksCommands.Work> filter, Comparator<JSONObject> order) {
        return songList(request, filter, order, 0);
    }

    /** firstPage: the number of the first page, 0 or 1 as the list's client counts. */
    public JSONObject songList(Request request, Predicate<WorksCommands.Work> filter, Comparator<JSONObject> order, int firstPage) {
        List<JSONObject> list = new ArrayList<>();
        for (WorksCommands.Work work : store.workStore.works.values()) {
            if (filter.test(work)) {
                list.add(WorksCommands.song(server, work, -1));
            }
        }
        list.sort(order);
        return json("list", page(list, request, firstPage));
    }

    public long firstSongTime(int uid) {
        long first = Long.MAX_VALUE;
        for (WorksCommands.Work work : store.workStore.works.values()) {
            if (work.uid == uid) {
                first = Math.min(first, work.time);
            }
        }
        return first;
    }

    public List<Store.User> usersMatching(String keyword) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User user : store.users.values()) {
            if (contains(user.nick, keyword)) {
                list.add(user);
            }
        }
        return list;
    }

    public int uidOrZero(Request request) {
        try {
            return request.uid();
        } catch (ApiError e) {
            return 0;
        }
    }

    /** The search keyword; a search without one is refused. */
    static String keyword(Request request) throws ApiError {
        String keyword = request.get("keyword").trim();
        if (keyword.isEmpty()) {
            throw new ApiError(1301, "keyword empty");
        }
        return keyword;
    }

    static boolean contains(String text, String keyword) {
        return text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static String day(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }

    /** Page "page" (from 0) of "qty" rows, 20 when not given. */
    static List<JSONObject> page(List<JSONObject> list, Request request) {
        return page(list, request, 0);
    }

    /** The page asked for, counting from firstPage (0 or 1), qty rows each. */
    public static List<JSONObject> page(List<JSONObject> list, Request request, int firstPage) {
        int qty = Math.max(1, request.getInt("qty", 20));
        int from = Math.max(0, request.getInt("page", firstPage) - firstPage) * qty;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + qty)));
    }
}
