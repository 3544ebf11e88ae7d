package com.obtalin;

import android.text.TextUtils;

import com.obtalin.model.Gateway;
import com.obtalin.model.PhoneRegion;
import com.obtalin.model.SingRecordData;
import com.obtalin.model.UserConfig;
import com.tencent.mmkv.MMKV;
import com.utils.GsonTools;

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

    public static synchronized Configure getInstance() {
        if (instance == null) {
            instance = new Configure();
        }
        return instance;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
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
}
