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
    /** Activity banners: {id, title, url, image}. */
    public final List<JSONObject> banners = new ArrayList<>();
    /** Songs and chorus melodies (SingCommands), by id, in the order they were added. */
    public final Map<Integer, JSONObject> songs = new LinkedHashMap<>();
    /** Files served under /files/: accompaniments, lyrics, pitch data. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Works: {uid, songId, title, cover, state, kind (0 song, 1 short audio, 2 short video)}. */
    public final List<JSONObject> works = new ArrayList<>();
    public final SecureRandom random = new SecureRandom();
    public int nextUid = 10001;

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
