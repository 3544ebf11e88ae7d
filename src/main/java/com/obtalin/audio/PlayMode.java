package com.obtalin.audio;

/**
 * How the KTV room plays: through the native player or the system's (stored by name).
 */
public enum PlayMode {
    NDK_MODE, SYS_MODE
}
