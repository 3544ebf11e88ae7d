/*
 * Reads and writes the sing screen's settings as typed values in the MMKV store held by Configure.
 * Each setting sits under a fixed key, and its default is returned when nothing was saved there.
 * Every call fetches the store again through prefs, and each setter calls apply right after its
 * put.
 */
package config;

import com.obtalin.Configure;
import com.tencent.mmkv.MMKV;

/**
 * The singing settings, kept in the app's preferences.
 */
public class AppSettings {
    public static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    MMKV prefs() {
        return Configure.getInstance().preferences;
    }

    public boolean isMusicModeHidden() {
        return prefs().getBoolean("sing_music_mode_hidden", false);
    }

    public boolean isM4aEnabled() {
        return prefs().getBoolean("enable_aac", true);
    }

    public void setSingFlag(int flag) {
        prefs().putInt("sing_flag", flag).apply();
    }

    /**
     * The pitch reads as 0 until setMusicPitch stores another value.
     */
    public int getMusicPitch() {
        return prefs().getInt("sing_music_pitch", 0);
    }

    public void setMusicPitch(int pitch) {
        prefs().putInt("sing_music_pitch", pitch).apply();
    }

    /** 0 studio, 1 KTV, 2 limpid, 3 theater, 4-6 custom; else none. */
    public int getReverbType() {
        // When nothing is saved this gives 1, the KTV reverb, not the none case.
        return prefs().getInt("sing_reverb_type", 1);
    }

    public void setReverbType(int type) {
        prefs().putInt("sing_reverb_type", type).apply();
    }

    public int getRecordVolume() {
        // Both volumes read as 80 until their setters store other values.
        return prefs().getInt("sing_record_volume", 80);
    }

    public void setRecordVolume(int volume) {
        prefs().putInt("sing_record_volume", volume).apply();
    }

    public int getMusicVolume() {
        return prefs().getInt("sing_music_volume", 80);
    }

    public void setMusicVolume(int volume) {
        prefs().putInt("sing_music_volume", volume).apply();
    }

    public String getString(String key) {
        // A key with nothing saved under it gives the empty string as its default.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().putString(key, value).apply();
    }
}
