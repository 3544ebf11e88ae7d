package com.obtalin.musicbox;

/**
 * A song list of the music box: its title and the server command that lists it.
 */
public class MusicBoxCmd {
    public final String title;
    public final String cmd;

    public MusicBoxCmd(String title, String cmd) {
        this.title = title;
        this.cmd = cmd;
    }
}
