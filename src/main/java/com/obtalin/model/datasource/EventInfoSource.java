package com.obtalin.model.datasource;

/**
 * The songs of an event, from a list command on the app's server.
 */
public class EventInfoSource extends SongInfoSource {
    public EventInfoSource(String cmd, boolean eventOnly) {
        super(null, cmd);
        if (eventOnly) {
            args.put("event", "1");
        }
    }
}
