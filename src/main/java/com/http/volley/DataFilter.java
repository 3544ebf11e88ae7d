package com.http.volley;

import java.util.HashSet;

/**
 * The commands ("module.method") a data listener wants to hear about.
 */
public class DataFilter {
    public final HashSet<String> commands = new HashSet<>();

    public DataFilter() {
    }

    public DataFilter(String cmd) {
        add(cmd);
    }

    public final DataFilter add(String cmd) {
        commands.add(cmd);
        return this;
    }

    public final boolean matches(String cmd) {
        return commands.contains(cmd);
    }
}
