// Stand-in for the app's server (not available): balances and their records, the shop and the
// accessories bought there, gifts to songs and the rankings they make, red packets, diamond
// packs bought through Google Play (credited once per server order) and reward tasks.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.AppServer.json;

public final class ShopCommands {
    public static final int PAGE_SIZE = 20;
    /** Wealth (gold spent) and popularity (gift value received) needed for each level. */
    public static final int[] LEVELS = {0, 100, 500, 2000, 10000};
    public static final String[] WEALTH_TITLES = {"Newcomer", "Knight", "Baron", "Earl", "Duke"};
    public static final String[] POPULARITY_TITLES = {"Apprentice", "Rising voice", "Star", "Idol", "Legend"};

    public final Store store;
    /** productId -> the product as shop.getProduct gives it. */
    public final Map<Integer, JSONObject> products = new LinkedHashMap<>();
    /** uid -> its accessories: {id, type, name, imageUrl, status, expireTime}. */
    public final Map<Integer, List<JSONObject>> accessories = new HashMap<>();
    /** uid -> its balance records, newest first: {type (3 gold, 2 diamonds), desc, amount, time}. */
    public final Map<Integer, List<JSONObject>> records = new HashMap<>();
    public final List<JSONObject> gifts = new ArrayList<>();
    /** uid -> productId -> how many it holds of a product that is no accessory (cards). */
    public final Map<Integer, Map<Integer, Integer>> items = new HashMap<>();
    /** Every gift: {from, to, value, date}. */
    public final List<JSONObject> giftLog = new ArrayList<>();
    /** uid -> gold spent. */
    public final Map<Integer, Integer> wealth = new HashMap<>();
    /** packetId -> {id, type, uid, nick, total, count}. */
    public final Map<Integer, JSONObject> packets = new HashMap<>();
    /** packetId -> who opened it: {uid, nick, itemId, itemQty, itemName}. */
    public final Map<Integer, List<JSONObject>> packetOpens = new HashMap<>();
    /** Diamond packs: {id, sku, name, diamond, price}. */
    public final List<JSONObject> packs = new ArrayList<>();
    /** orderId -> {uid, productId, credited}. */
    public final Map<String, JSONObject> orders = new HashMap<>();
    public final Set<String> usedPurchaseTokens = new HashSet<>();
    public final List<JSONObject> rewardTasks = new ArrayList<>();
    public int nextOrder = 1;

    public ShopCommands(Store store) {
        this.store = store;
        store.users.get(10001).gold = 1000;
        store.users.get(10001).diamond = 50;
        store.users.get(10002).gold = 20;
        products.put(1, json("id", 1, "type", 2, "title", "Golden frame", "subtitle", "Worn around your avatar",
                "pictures", List.of(), "detailPictures", List.of(),
                "accessory", json("id", 101, "name", "Golden frame", "imageUrl", ""),
                "configs", List.of(json("id", 1, "name", "7 days", "days", 7, "description", "A week of gold", "priceType", 1, "price", 100),
                        json("id", 2, "name", "30 days", "days", 30, "description", "A month of gold", "priceType", 1, "price", 300))));
        products.put(2, json("id", 2, "type", 1, "title", "Song card", "subtitle", "Request a song in a room",
                "pictures", List.of(), "detailPictures", List.of(), "toOther", true, "toOtherEmpty", true,
                "inputTitle", "Give it to", "inputHint", "User id (empty: yourself)", "inputLimit", 10,
                "configs", List.of(json("id", 1, "name", "1 card", "description", "One request", "priceType", 0, "price", 10))));
        gifts.add(json("id", 1, "name", "Rose", "icon", "rose.png", "price", 10));
        gifts.add(json("id", 2, "name", "Cake", "icon", "cake.png", "price", 50));
        packets.put(1, json("id", 1, "type", 1, "uid", 10002, "nick", "Singer B", "total", 100, "count", 3));
        packetOpens.put(1, new ArrayList<>(List.of(json("uid", 10003, "nick", "Singer C", "itemId", 2, "itemQty", 30, "itemName", "Diamonds"))));
        packs.add(json("id", 1, "sku", "diamond_60", "name", "60 diamonds", "diamond", 60, "price", "US$0.99"));
        packs.add(json("id", 2, "sku", "diamond_320", "name", "320 diamonds", "diamond", 320, "price", "US$4.99"));
        rewardTasks.add(json("type", 1, "title", "Watch a video", "tips", "5 gold each time", "buttonText", "Go", "enabled", true));
    }

    public static ShopCommands register(AppServer server) {
        ShopCommands state = new ShopCommands(server.store);
        server.register("shop.getProductListTabs", request -> new JSONArray(List.of(json("name", "Frames", "type", 2), json("name", "Cards", "type", 1))));
        server.register("shop.getProductList", request -> {
            int type = request.getInt("type", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject product : state.products.values()) {
                if (product.optInt("type") == type) {
                    JSONObject config = product.optJSONArray("configs").optJSONObject(0);
                    list.add(json("id", product.optInt("id"), "title", product.optString("title"),
                            "priceType", config.optInt("priceType"), "price", config.optInt("price")));
                }
            }
            return json("list", page(list, request));
        });
        server.register("shop.getProduct", request -> state.product(request));
        server.register("shop.buyProduct", request -> state.buy(request));
        server.register("accessory.getAccessoryListTabs", request -> new JSONArray(List.of(json("name", "Frames", "type", 2))));
        server.register("accessory.getUserAccessoryList", request -> {
            int type = request.getInt("type", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject accessory : state.accessories.getOrDefault(request.uid(), List.of())) {
                if (accessory.optInt("type") == type) {
                    list.add(accessory);
                }
            }
            return json("list", page(list, request));
        });
        server.register("accessory.setUserAccessoryStatus", request -> {
            int type = request.getInt("accessoryType", 0);
            int id = request.getInt("accessoryId", 0);
            boolean wear = request.getInt("status", 0) == 1;
            JSONObject found = null;
            for (JSONObject accessory : state.accessories.getOrDefault(request.uid(), List.of())) {
                if (accessory.optInt("type") == type) {
                    if (accessory.optInt("id") == id) {
                        found = accessory;
                    } else if (wear) {
                        put(accessory, "status", 0);
                    }
                }
            }
            if (found == null) {
                throw new ApiError(3101, "no such accessory");
            }
            put(found, "status", wear ? 1 : 0);
            return new JSONObject();
        });
        server.register("tool.getCoinRecords", request -> {
            int type = request.getInt("type", 0);
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject record : state.records.getOrDefault(request.uid(), List.of())) {
                if (record.optInt("type") == type) {
                    list.add(record);
                }
            }
            return json("list", page(list, request));
        });
        server.register("tool.getGiftList", request -> json("list", state.gifts));
        server.register("tool.sendGift", request -> state.sendGift(request));
        server.register("tool.getGiftRank", request -> {
            request.uid();
            Map<Integer, Integer> totals = state.giftTotals(request.getInt("type", 1) == 1 ? "from" : "to", LocalDate.MIN);
            return json("list", page(state.ranking(totals), request));
        });
        server.register("tool._userWealthList", request -> state.rankList(request, state.wealth, "wealth", WEALTH_TITLES));
        server.register("tool._userPopularityList", request -> state.rankList(request, state.giftTotals("to", LocalDate.MIN), "popularity", POPULARITY_TITLES));
        server.register("user._popularPeople", request -> {
            request.uid();
            LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
            Map<Integer, Integer> thisWeek = state.giftTotals("to", monday);
            Map<Integer, Integer> sinceLastWeek = state.giftTotals("to", monday.minusWeeks(1));
            Map<Integer, Integer> lastWeek = new HashMap<>();
            sinceLastWeek.forEach((uid, value) -> lastWeek.put(uid, value - thisWeek.getOrDefault(uid, 0)));
            lastWeek.values().removeIf(value -> value <= 0);
            return json("list", state.people(thisWeek), "lastList", state.people(lastWeek));
        });
        server.register("redpacket.packetOpenRecord", request -> {
            int uid = request.uid();
            JSONObject packet = state.packets.get(request.getInt("packetId", 0));
            if (packet == null) {
                throw new ApiError(3301, "no such red packet");
            }
            List<JSONObject> opens = state.packetOpens.getOrDefault(packet.optInt("id"), List.of());
            JSONObject reply = json("isOpen", false, "packetInfo", packet.toString(), "openRecord", new JSONArray(opens).toString());
            for (JSONObject open : opens) {
                if (open.optInt("uid") == uid) {
                    put(reply, "isOpen", true);
                    put(reply, "itemId", open.optInt("itemId"));
                    put(reply, "itemQty", open.optInt("itemQty"));
                    put(reply, "itemName", open.optString("itemName"));
                }
            }
            return reply;
        });
        server.register("pay.getProductList", request -> {
            request.uid();
            return json("list", state.packs, "otherPayUrl", server.gateway().replace("/api", "/pay"));
        });
        server.register("pay.createOrder", request -> {
            int uid = request.uid();
            if (state.pack(request.getInt("productId", 0)) == null) {
                throw new ApiError(3401, "no such product");
            }
            String orderId = "order" + state.nextOrder++;
            state.orders.put(orderId, json("uid", uid, "productId", request.getInt("productId", 0), "credited", false));
            return json("orderId", orderId);
        });
        server.register("pay.verifyGooglePurchase", request -> {
            int uid = request.uid();
            JSONObject order = state.orders.get(request.get("orderId"));
            if (order == null || order.optInt("uid") != uid) {
                throw new ApiError(3402, "no such order");
            }
            JSONObject pack = state.pack(order.optInt("productId"));
            if (!pack.optString("sku").equals(request.get("productId"))) {
                throw new ApiError(3403, "the purchase is not for this order");
            }
            String token = request.get("purchaseToken");
            if (order.optBoolean("credited") || token.isEmpty() || !state.usedPurchaseTokens.add(token)) {
                throw new ApiError(3404, "purchase already credited");
            }
            put(order, "credited", true);
            Store.User user = state.store.users.get(uid);
            user.diamond += pack.optInt("diamond");
            state.record(uid, 2, "Recharge " + pack.optString("name"), pack.optInt("diamond"));
            return json("totalBean", user.gold, "totalPoint", user.diamond);
        });
        server.register("task.getRewardTasks", request -> {
            request.uid();
            return json("list", state.rewardTasks);
        });
        return state;
    }

    public JSONObject product(Request request) throws ApiError {
        request.uid();
        JSONObject product = products.get(request.getInt("productId", 0));
        if (product == null) {
            throw new ApiError(3001, "no such product");
        }
        return product;
    }

    public JSONObject buy(Request request) throws ApiError {
        int uid = request.uid();
        JSONObject product = product(request);
        JSONObject config = null;
        JSONArray configs = product.optJSONArray("configs");
        for (int i = 0; i < configs.length(); i++) {
            if (configs.optJSONObject(i).optInt("id") == request.getInt("cid", 0)) {
                config = configs.optJSONObject(i);
            }
        }
        int num = request.getInt("num", 0);
        if (config == null || num < 1) {
            throw new ApiError(3002, "no such product config");
        }
        int price = config.optInt("price") * num;
        boolean diamonds = config.optInt("priceType") == 0;
        Store.User user = store.users.get(uid);
        // what can be given goes to the user id typed in (empty: the buyer, where that is allowed)
        String input = request.get("input").trim();
        int owner = uid;
        if (product.optBoolean("toOther") && !(input.isEmpty() && product.optBoolean("toOtherEmpty"))) {
            owner = input.matches("\\d{1,9}") ? Integer.parseInt(input) : 0;
            if (!store.users.containsKey(owner)) {
                throw new ApiError(3004, "no user " + input);
            }
        }
        if ((diamonds ? user.diamond : user.gold) < price) {
            throw new ApiError(3003, diamonds ? "not enough diamonds" : "not enough gold");
        }
        if (diamonds) {
            user.diamond -= price;
        } else {
            spendGold(uid, price);
        }
        record(uid, diamonds ? 2 : 3, "Bought " + product.optString("title"), -price);
        JSONObject accessory = product.optJSONObject("accessory");
        if (accessory == null) {
            items.computeIfAbsent(owner, k -> new HashMap<>()).merge(product.optInt("id"), num, Integer::sum);
        } else {
            List<JSONObject> owned = accessories.computeIfAbsent(owner, k -> new ArrayList<>());
            JSONObject mine = null;
            for (JSONObject item : owned) {
                if (item.optInt("id") == accessory.optInt("id")) {
                    mine = item;
                }
            }
            LocalDate from = LocalDate.now();
            if (mine == null) {
                mine = json("id", accessory.optInt("id"), "type", product.optInt("type"), "name", accessory.optString("name"),
                        "imageUrl", accessory.optString("imageUrl"), "status", 0);
                owned.add(mine);
            } else if (LocalDate.parse(mine.optString("expireTime")).isAfter(from)) {
                from = LocalDate.parse(mine.optString("expireTime"));
            }
            put(mine, "expireTime", from.plusDays((long) config.optInt("days") * num).toString());
        }
        return json("totalBean", user.gold, "totalPoint", user.diamond, "message", "Bought " + product.optString("title"));
    }

    public JSONObject sendGift(Request request) throws ApiError {
        int uid = request.uid();
        long songId = Long.parseLong(request.get("targetId").isEmpty() ? "0" : request.get("targetId"));
        WorksCommands.Work work = store.workStore.works.get(songId);
        if (request.getInt("type", -1) != 0 || work == null) {
            throw new ApiError(3201, "no such song");
        }
        JSONObject gift = null;
        for (JSONObject item : gifts) {
            if (item.optInt("id") == request.getInt("giftId", 0)) {
                gift = item;
            }
        }
        int num = request.getInt("num", 0);
        if (gift == null || num < 1) {
            throw new ApiError(3202, "no such gift");
        }
        int cost = gift.optInt("price") * num;
        Store.User user = store.users.get(uid);
        if (user.gold < cost) {
            throw new ApiError(3003, "not enough gold");
        }
        spendGold(uid, cost);
        record(uid, 3, "Gift " + gift.optString("name"), -cost);
        work.gifts.merge(uid, cost, Integer::sum);
        giftLog.add(json("from", uid, "to", work.uid, "value", cost, "date", LocalDate.now().toString()));
        return json("totalBean", user.gold, "totalPoint", user.diamond, "cost", cost);
    }

    /** A red packet of total diamonds that uid put into a work, for count listeners to share. */
    public int addPacket(int uid, int total, int count) {
        int id = packets.size() + 1;
        packets.put(id, json("id", id, "type", 1, "uid", uid, "nick", store.users.get(uid).nick, "total", total, "count", count));
        return id;
    }

    /**
     * uid opens one of the sharesLeft shares of the packet: an even part of what is left in it (the
     * last takes the rest) goes to uid's diamonds and into the packet's record.
     */
    public int openPacket(int id, int uid, int sharesLeft) throws ApiError {
        List<JSONObject> opens = packetOpens.computeIfAbsent(id, k -> new ArrayList<>());
        int left = packets.get(id).optInt("total");
        for (JSONObject open : opens) {
            if (open.optInt("uid") == uid) {
                throw new ApiError(1302, "already opened");
            }
            left -= open.optInt("itemQty");
        }
        int share = left / sharesLeft;
        Store.User user = store.users.get(uid);
        opens.add(json("uid", uid, "nick", user.nick, "itemId", 2, "itemQty", share, "itemName", "Diamonds"));
        user.diamond += share;
        record(uid, 2, "Red packet", share);
        return share;
    }

    public void spendGold(int uid, int amount) {
        store.users.get(uid).gold -= amount;
        wealth.merge(uid, amount, Integer::sum);
    }

    public void record(int uid, int type, String desc, int amount) {
        records.computeIfAbsent(uid, k -> new ArrayList<>()).add(0,
                json("type", type, "desc", desc, "amount", amount, "time", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString()));
    }

    public JSONObject pack(int id) {
        for (JSONObject pack : packs) {
            if (pack.optInt("id") == id) {
                return pack;
            }
        }
        return null;
    }

    /** uid -> the value of the gifts it gave (side "from") or received ("to") since the day. */
    public Map<Integer, Integer> giftTotals(String side, LocalDate since) {
        Map<Integer, Integer> totals = new HashMap<>();
        for (JSONObject gift : giftLog) {
            if (!LocalDate.parse(gift.optString("date")).isBefore(since)) {
                totals.merge(gift.optInt(side), gift.optInt("value"), Integer::sum);
            }
        }
        return totals;
    }

    public String nick(int uid) {
        Store.User user = store.users.get(uid);
        return user == null ? "" : user.nick;
    }

    public static int level(int value) {
        int level = 0;
        while (level + 1 < LEVELS.length && value >= LEVELS[level + 1]) {
            level++;
        }
        return level + 1;
    }

    /** The users with a total, biggest first: {uid, nick, value}. */
    public List<JSONObject> ranking(Map<Integer, Integer> totals) {
        List<Map.Entry<Integer, Integer>> entries = new ArrayList<>(totals.entrySet());
        entries.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed());
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : entries) {
            list.add(json("uid", entry.getKey(), "nick", nick(entry.getKey()), "value", entry.getValue()));
        }
        return list;
    }

    /** A wealth or popularity ranking: the asking user's standing, the next title and the rows. */
    public JSONObject rankList(Request request, Map<Integer, Integer> totals, String kind, String[] titles) throws ApiError {
        request.uid();
        int singer = request.getInt("singer", 0);
        if (!store.users.containsKey(singer)) {
            throw new ApiError(1008, "no user " + request.get("singer"));
        }
        int value = totals.getOrDefault(singer, 0);
        int level = level(value);
        JSONObject userData = json("uid", singer, "nick", nick(singer), kind, value, kind + "Level", level, kind + "Title", titles[level - 1]);
        JSONObject reply = json("userData", userData);
        if (level < LEVELS.length) {
            put(reply, "nextDesignation", json("nextTitle", titles[level], "nextCoinUp", LEVELS[level] - value, "nextDiamondUp", 0));
        }
        List<JSONObject> rows = ranking(totals);
        for (JSONObject row : rows) {
            int rowLevel = level(row.optInt("value"));
            put(row, kind + "Level", rowLevel);
            put(row, kind + "Title", titles[rowLevel - 1]);
        }
        put(reply, "list", new JSONArray(page(rows, request)));
        return reply;
    }

    public List<JSONObject> people(Map<Integer, Integer> totals) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : ranking(totals)) {
            list.add(json("uid", row.optInt("uid"), "nickname", row.optString("nick"), "head", "", "score", row.optInt("value")));
        }
        return list;
    }

    /** The page asked for (from 1), PAGE_SIZE rows each. */
    public static List<JSONObject> page(List<JSONObject> list, Request request) {
        int from = (Math.max(request.getInt("page", 1), 1) - 1) * PAGE_SIZE;
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    public static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
