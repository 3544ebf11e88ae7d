package com.obtalin.audio;

import java.io.FileInputStream;

/**
 * Mixes a take's voice and accompaniment into its final file: the inputs it reads and its state.
 */
public class MP3Builder {
    public boolean running;
    /** Told about the mixing; dropped when it ends. */
    public Object callback;
    public FileInputStream mVoiceStream;
    public FileInputStream mMusicStream;
}
