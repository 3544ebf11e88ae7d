package com.obtalin.im;

/**
 * The IM connection of the logged-in user.
 */
public class IMProtoControler {
    public static IMProtoControler instance;
    public boolean loggedIn;
    /** Logs the IM protocol traffic. */
    public boolean debug;

    public static synchronized IMProtoControler getInstance() {
        if (instance == null) {
            instance = new IMProtoControler();
        }
        return instance;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final void logout() {
        loggedIn = false;
    }
}
