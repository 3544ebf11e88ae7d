package com.obtalin;

/**
 * The app's font scale, a factor on the system font scale kept in the settings.
 */
public class AppFontManager {
    public static AppFontManager instance;

    public float originalFontScale;
    public float fontScaleFactor = 1f;

    public static AppFontManager getInstance() {
        return instance;
    }

    public static void init() {
        AppFontManager manager = new AppFontManager();
        manager.fontScaleFactor = Configure.getInstance().preferences.getFloat("CONFIG_FONT_SCALE", 1f);
        instance = manager;
    }
}
