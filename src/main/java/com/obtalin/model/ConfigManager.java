package com.obtalin.model;

import com.obtalin.AppData;

/**
 * Makes a user's stored configuration the current one.
 */
public class ConfigManager {
    public final void update(UserConfig config) {
        AppData.instance.userConfig = config == null ? new UserConfig() : config;
    }
}
