package com.obtalin;

import android.text.TextUtils;

import com.obtalin.model.Gateway;
import com.obtalin.model.PhoneRegion;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.UserConfig;
import com.tencent.mmkv.MMKV;
import com.utils.GsonTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's settings. They live in one MMKV, which callers read as SharedPreferences and write as
 * its Editor.
 */
public class Configure {
    public static Configure instance;

    public final MMKV preferences = MMKV.defaultMMKV();
    /** True until the first-run guide has been left. */
    public boolean installFlag = preferences.getBoolean("NCONFIG_INSTALL_FLAG", true);

    public static synchronized Configure getInstance() {
        if (instance == null) {
            instance = new Configure();
        }
        return instance;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.putBoolean(key, value);
        preferences.apply();
    }

    /** Which entry of the filter_feed array the friends' feed shows. */
    public final int getFeedFilter() {
        return preferences.getInt("CONFIG_FEED_FILTER", 0);
    }

    public final void setFeedFilter(int filter) {
        preferences.putInt("CONFIG_FEED_FILTER", filter);
        preferences.apply();
    }

    /** True the first time it is asked for this guide, false after. */
    public final boolean shouldShowGuide(String guide) {
        String key = "CONFIG_GUIDE_SHOWN_" + guide;
        if (preferences.getBoolean(key, false)) {
            return false;
        }
        preferences.putBoolean(key, true);
        return true;
    }

    public final boolean isDownloadWifiOnly() {
        return preferences.getBoolean("CONFIG_DOWNLOAD_WIFI_ONLY", false);
    }

    public final void setDownloadWifiOnly(boolean wifiOnly) {
        putBoolean("CONFIG_DOWNLOAD_WIFI_ONLY", wifiOnly);
    }

    public final boolean isPlayWifiOnly() {
        return preferences.getBoolean("CONFIG_PLAY_WIFI_ONLY", false);
    }

    public final void setPlayWifiOnly(boolean wifiOnly) {
        putBoolean("CONFIG_PLAY_WIFI_ONLY", wifiOnly);
    }

    /** Whether push notices of this kind (1 fans, 2 friends, 3 comments, 4 likes, 5 new songs, 6 replies, 7 chorus joins) are on. */
    public final boolean isNoticeEnabled(int type) {
        return preferences.getBoolean("CONFIG_NOTICE_" + type, true);
    }

    public final boolean isFansNoticeEnabled() {
        return isNoticeEnabled(1);
    }

    public final boolean isFriendsNoticeEnabled() {
        return isNoticeEnabled(2);
    }

    public final boolean isCommentNoticeEnabled() {
        return isNoticeEnabled(3);
    }

    public final boolean isLikeNoticeEnabled() {
        return isNoticeEnabled(4);
    }

    public final boolean isNewSongPushEnabled() {
        return isNoticeEnabled(5);
    }

    public final boolean isReplyNoticeEnabled() {
        return isNoticeEnabled(6);
    }

    public final boolean isJoinChorusPushEnabled() {
        return isNoticeEnabled(7);
    }

    public final int getUid() {
        return preferences.getInt("NCONFIG_LAST_UID", 0);
    }

    public final String getToken() {
        return preferences.getString("NCONFIG_LAST_TOKEN", "");
    }

    /**
     * Remembers the account that is logged in; a uid of 0 with an empty token forgets it.
     */
    public final void saveLastAccount(int uid, int lastUid, String token) {
        preferences.putInt("NCONFIG_LAST_UID", uid);
        if (lastUid > 0) {
            preferences.putInt("NCONFIG_PREVIOUS_UID", lastUid);
        }
        preferences.putString("NCONFIG_LAST_TOKEN", token);
        preferences.apply();
    }

    public final UserConfig getUserConfig(int uid) {
        String json = preferences.getString("NCONFIG_USER_CONFIG_" + uid, "");
        UserConfig config = TextUtils.isEmpty(json) ? null : GsonTools.gson.fromJson(json, UserConfig.class);
        return config == null ? new UserConfig() : config;
    }

    public final PhoneRegion getLastPhoneRegion() {
        String json = preferences.getString("NCONFIG_LAST_PHONE_REGION_NEW", "");
        return TextUtils.isEmpty(json) ? null : GsonTools.gson.fromJson(json, PhoneRegion.class);
    }

    /** Where requests go until another gateway is chosen. */
    public static final Gateway DEFAULT_GATEWAY = new Gateway("default", "https://api.app.example/");

    /** The gateways FetchGatewayTask last received; the current one when there are none. */
    public final List<Gateway> getGateways() {
        List<Gateway> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("CONFIG_GATEWAYS", "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(Gateway.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.isEmpty()) {
            list.add(getCurrentGateway());
        }
        return list;
    }

    public final Gateway getCurrentGateway() {
        String json = preferences.getString("CONFIG_GATEWAY_CURRENT", "");
        try {
            if (!TextUtils.isEmpty(json)) {
                return Gateway.fromJson(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return DEFAULT_GATEWAY;
    }

    /** The user's takes waiting to be uploaded (listType 0 MVs, 1 short MVs), newest first. */
    public final List<SingRecordData> getUploadSongList(int listType) {
        String json = preferences.getString(AppData.instance.tokenInfo.uid + "_upload_song_list_" + listType, "");
        return json.isEmpty() ? null : new ArrayList<>(Arrays.asList(GsonTools.gson.fromJson(json, SingRecordData[].class)));
    }

    /** Saves the takes waiting to be uploaded (null: none left). */
    public final void saveUploadSongList(int listType, List<SingRecordData> list) {
        preferences.edit().putString(AppData.instance.tokenInfo.uid + "_upload_song_list_" + listType,
                list == null ? "" : GsonTools.gson.toJson(list)).apply();
    }
}
