/*
 * A single instance, created when the class loads, holds the token, version and config manager;
 * only userConfig is not final, so it can be replaced with a new object.
 */
package com.obtalin;

import com.obtalin.model.ConfigManager;
import com.obtalin.model.TokenInfo;
import com.obtalin.model.UserConfig;
import com.obtalin.model.VersionInfo;

/**
 * Process-wide state of the running app.
 */
public class AppData {
    public static final AppData instance = new AppData();

    public final TokenInfo tokenInfo = new TokenInfo();
    public final VersionInfo versionInfo = new VersionInfo();
    public UserConfig userConfig = new UserConfig();
    public final ConfigManager configManager = new ConfigManager();
}
