// Stand-in for the app's server (not available): the gateway, login, account, profile and
// follow commands the app sends, each working on the Store.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static standin.AppServer.json;

public final class UserCommands {
    private UserCommands() {
    }

    public static void register(AppServer server) {
        Store store = server.store;

        server.register("tool._getGateways", request ->
                json("list", List.of(json("name", "local", "host", server.gateway()))));

        server.register("user._register", request -> {
            String account = request.get("account");
            String password = request.get("password");
            if (account.isEmpty() || password.isEmpty()) {
                throw new ApiError(1005, "account or password empty");
            }
            if (store.byAccount(account) != null) {
                throw new ApiError(1002, "account exists");
            }
            Store.User user = store.addUser(account, password, request.get("email"), request.get("nick"));
            return json("uid", user.uid, "token", store.issueToken(user.uid));
        });

        server.register("user._login", request -> {
            Store.User user;
            switch (request.getInt("type", 0)) {
                case 1:
                    user = store.byAccount(request.get("account"));
                    if (user == null || user.passwordMd5.isEmpty()
                            || !user.passwordMd5.equalsIgnoreCase(request.get("password"))) {
                        throw new ApiError(1001, "wrong account or password");
                    }
                    break;
                case 2:
                    user = identity(store, request, "fbToken", "fb:", "Facebook user");
                    break;
                case 3:
                    String phone = request.get("area") + "-" + request.get("phone");
                    String code = store.codes.get(phone);
                    if (code == null || !code.equals(request.get("code"))) {
                        throw new ApiError(1003, "wrong verification code");
                    }
                    store.codes.remove(phone);
                    user = store.byPhone(phone);
                    if (user == null) {
                        user = store.addUser("", "", "", "Phone user");
                        user.phone = phone;
                    }
                    break;
                case 4:
                    user = identity(store, request, "deviceId", "device:", "Guest");
                    break;
                case 5:
                    user = identity(store, request, "lineToken", "line:", "LINE user");
                    break;
                case 6:
                    user = identity(store, request, "googleToken", "google:", "Google user");
                    break;
                case 7:
                    user = identity(store, request, "wxCode", "wx:", "WeChat user");
                    break;
                default:
                    throw new ApiError(1010, "unknown login type " + request.get("type"));
            }
            return session(store, user);
        });

        server.register("user._bindFbForNew", request -> {
            Store.User user = store.users.get(request.getInt("bindUid", 0));
            if (user == null) {
                throw new ApiError(1006, "no user " + request.get("bindUid"));
            }
            if (request.get("fb2Token").isEmpty()) {
                throw new ApiError(1005, "fb2Token empty");
            }
            store.identities.put("fb:" + request.get("fb2Token"), user.uid);
            return session(store, user);
        });

        server.register("mobilephone._sendLoginCode", request -> {
            if (request.get("phone").isEmpty()) {
                throw new ApiError(1007, "phone empty");
            }
            String code = String.format("%04d", store.random.nextInt(10000));
            store.codes.put(request.get("area") + "-" + request.get("phone"), code);
            System.out.println("[stand-in] login code for +" + request.get("area") + " " + request.get("phone") + ": " + code);
            return new JSONObject();
        });

        server.register("user._resetPassword", request -> {
            String email = request.get("email");
            Store.User user = store.byAccount(request.get("account"));
            if (user == null || email.isEmpty() || !user.email.equalsIgnoreCase(email)) {
                throw new ApiError(1004, "no account with that e-mail");
            }
            System.out.println("[stand-in] password reset mail to " + email);
            return new JSONObject();
        });

        server.register("user.getUserInfo", request -> {
            request.uid();
            Store.User user = store.users.get(request.getInt("userId", 0));
            if (user == null) {
                throw new ApiError(1008, "no user " + request.get("userId"));
            }
            return json("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "accountState", user.accountState,
                    "gold", user.gold, "diamond", user.diamond, "fansNum", store.fansNum(user.uid), "focusNum", store.following(user.uid).size(),
                    "sex", user.sex, "signature", user.signature, "address", user.address, "birthday", user.birthday,
                    "focusState", store.following(request.uid()).contains(user.uid) ? 1 : 0,
                    "photos", Store.of(store.photos, user.uid), "gifts", Store.of(store.gifts, user.uid),
                    "titles", Store.of(store.titles, user.uid), "medals", Store.of(store.medals, user.uid));
        });

        server.register("friend.getFriendList", request -> {
            int uid = request.uid();
            List<JSONObject> list = new ArrayList<>();
            for (int other : store.following(uid)) {
                Store.User user = store.users.get(other);
                if (user != null && store.following(other).contains(uid)) {
                    list.add(json("uid", user.uid, "nick", user.nick, "avatar", user.avatar));
                }
            }
            return json("list", list);
        });

        server.register("user.recommendFocus", request -> {
            int uid = request.uid();
            List<JSONObject> list = new ArrayList<>();
            for (Store.User user : store.users.values()) {
                if (user.uid != uid && !store.following(uid).contains(user.uid)) {
                    list.add(json("uid", user.uid, "nick", user.nick, "avatar", user.avatar, "desc", "",
                            "fansNum", store.fansNum(user.uid)));
                }
            }
            return json("list", list);
        });

        server.register("user.addFocus", request -> {
            int uid = request.uid();
            int other = request.getInt("focusUid", 0);
            if (other == uid || !store.users.containsKey(other)) {
                throw new ApiError(1008, "unknown user");
            }
            store.following(uid).add(other);
            return new JSONObject();
        });

        server.register("user.addFocusByUids", request -> {
            int uid = request.uid();
            JSONArray uids;
            try {
                uids = new JSONArray(request.get("focusUids"));
            } catch (JSONException e) {
                throw new ApiError(1009, "focusUids is not a JSON array");
            }
            for (int i = 0; i < uids.length(); i++) {
                int other = uids.optInt(i);
                if (other != uid && store.users.containsKey(other)) {
                    store.following(uid).add(other);
                }
            }
            return new JSONObject();
        });

        server.register("activity._getActivityBanner", request -> {
            request.uid();
            return json("list", new JSONArray(store.banners));
        });

        // MyAccount only tells whether a password is set (status 1 = set); no field names are shown.
        server.register("user.getAccountStatus", request -> {
            Store.User user = store.users.get(request.uid());
            return json("account", user.account, "hasPassword", !user.passwordMd5.isEmpty());
        });
    }

    /** The user of the identity prefix + the request's credential field, created on first use. */
    private static Store.User identity(Store store, Request request, String field, String prefix, String nick)
            throws ApiError {
        if (request.get(field).isEmpty()) {
            throw new ApiError(1005, field + " empty");
        }
        return store.byIdentity(prefix + request.get(field), nick);
    }

    private static JSONObject session(Store store, Store.User user) {
        return json("uid", user.uid, "token", store.issueToken(user.uid), "status", user.accountState);
    }
}
