package com.obtalin.manager;

import com.obtalin.model.DiscoverPluginInfo;

import java.util.ArrayList;

/**
 * The discover-page plug-ins of the logged-in user.
 */
public class PluginManager {
    public static PluginManager instance;
    public ArrayList<DiscoverPluginInfo> plugins = new ArrayList<>();
}
