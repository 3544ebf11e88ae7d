package com.obtalin.audio;

/**
 * How the recorder runs, as chosen in the settings (stored by name).
 */
public enum RecordMode {
    NORMAL, THREAD_LESS, OTHER1
}
