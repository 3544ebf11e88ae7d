// Stand-in for the app's server (not available): the server's data, kept in memory. Commands
// run one at a time (AppServer locks the store around each one).
package standin;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class Store {
    public static final class User {
        public int uid;
        public String account = "";
        /** MD5 hex of the password as the client sends it; "" when no password is set. */
        public String passwordMd5 = "";
        public String email = "";
        public String nick = "";
        public String avatar = "";
        /** "<area>-<phone>", or "". */
        public String phone = "";
        /** 0 normal, 2 reported, 3 blocked. */
        public int accountState;
        /** 1 male, 0 female. */
        public int sex = 1;
        public String signature = "";
        public String address = "";
        public String birthday = "";
        /** Balances: gold (bought with nothing but gifts and tasks) and diamonds (recharged). */
        public int gold;
        public int diamond;
    }

    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** "fb:<token>", "google:<token>", "line:<token>", "wx:<code>", "device:<id>" -> uid. */
    public final Map<String, Integer> identities = new HashMap<>();
    /** Issued login token -> uid. */
    public final Map<String, Integer> tokens = new HashMap<>();
    /** uid -> the uids it follows. */
    public final Map<Integer, LinkedHashSet<Integer>> follows = new HashMap<>();
    /** "<area>-<phone>" -> the 4-digit login code sent to it. */
    public final Map<String, String> codes = new HashMap<>();
    /** uid -> the uids on its blacklist. */
    public final Map<Integer, LinkedHashSet<Integer>> blacklists = new HashMap<>();
    /** Room id -> the uids on the room's blacklist. */
    public final Map<Integer, LinkedHashSet<Integer>> roomBlacklists = new HashMap<>();
    /** uid -> the followed uids whose updates it hides. */
    public final Map<Integer, LinkedHashSet<Integer>> hiddenDynamics = new HashMap<>();
    /** Song id -> the uids that praised it. */
    public final Map<Long, LinkedHashSet<Integer>> praises = new HashMap<>();
    /** Reports about users: {from, objUser, body}. */
    public final List<JSONObject> complaints = new ArrayList<>();
    /** Chat messages: {from, to, type, content}. */
    public final List<JSONObject> messages = new ArrayList<>();
    /** Activity banners: {id, title, url, image}. */
    public final List<JSONObject> banners = new ArrayList<>();
    /** uid -> photo wall: {id, url, thumbnail}. */
    public final Map<Integer, List<JSONObject>> photos = new HashMap<>();
    /** uid -> received gifts {name, icon, count}, designations and medals {name, icon, url}. */
    public final Map<Integer, List<JSONObject>> gifts = new HashMap<>();
    public final Map<Integer, List<JSONObject>> titles = new HashMap<>();
    public final Map<Integer, List<JSONObject>> medals = new HashMap<>();
    /** "<uid>-<friendUid>" -> the remark name uid gave that friend. */
    public final Map<String, String> remarks = new HashMap<>();
    /** Families: {id, name, members: [uid, ...]}. */
    public final List<JSONObject> families = new ArrayList<>();
    /** Uploaded files by name, served under /files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    public int nextId = 1;
    /** uid -> push notice kind -> on (absent: on). */
    public final Map<Integer, Map<Integer, Boolean>> notices = new HashMap<>();
    /** Feedback sent from the settings: {uid, content, device, os}. */
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** Songs and chorus melodies (SingCommands), by id, in the order they were added; a chorus a
     *  user created has its creatorUid. */
    public final Map<Integer, JSONObject> songs = new LinkedHashMap<>();
    public final SecureRandom random = new SecureRandom();
    public int nextUid = 10001;
    /** Every work (WorksCommands): sample ones, published ones and those of the song lists. */
    public final WorksCommands.Works workStore = new WorksCommands.Works();

    public Store() {
        String md5Of123456 = "e10adc3949ba59abbe56e057f20f883e";
        addUser("singera", md5Of123456, "singera@example.com", "Singer A");
        addUser("singerb", md5Of123456, "singerb@example.com", "Singer B");
        addUser("singerc", md5Of123456, "singerc@example.com", "Singer C");
    }

    public User addUser(String account, String passwordMd5, String email, String nick) {
        User user = new User();
        user.uid = nextUid++;
        user.account = account;
        user.passwordMd5 = passwordMd5;
        user.email = email;
        user.nick = nick;
        users.put(user.uid, user);
        return user;
    }

    public User byAccount(String account) {
        for (User user : users.values()) {
            if (!account.isEmpty() && user.account.equals(account)) {
                return user;
            }
        }
        return null;
    }

    public User byPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** The user bound to the identity; a new user with that nick on its first use. */
    public User byIdentity(String identity, String nick) {
        Integer uid = identities.get(identity);
        if (uid != null && users.containsKey(uid)) {
            return users.get(uid);
        }
        User user = addUser("", "", "", nick);
        identities.put(identity, user.uid);
        return user;
    }

    public String issueToken(int uid) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            token.append(Character.forDigit(random.nextInt(16), 16));
        }
        tokens.put(token.toString(), uid);
        return token.toString();
    }

    public static List<JSONObject> of(Map<Integer, List<JSONObject>> map, int uid) {
        return map.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    public LinkedHashSet<Integer> following(int uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public int fansNum(int uid) {
        int count = 0;
        for (LinkedHashSet<Integer> set : follows.values()) {
            if (set.contains(uid)) {
                count++;
            }
        }
        return count;
    }
}
