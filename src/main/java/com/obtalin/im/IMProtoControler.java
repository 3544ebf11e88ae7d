package com.obtalin.im;

/**
 * The IM connection of the logged-in user.
 */
public class IMProtoControler {
    public static IMProtoControler instance;
    public boolean loggedIn;

    public static synchronized IMProtoControler getInstance() {
        if (instance == null) {
            instance = new IMProtoControler();
        }
        return instance;
    }

    public final void logout() {
        loggedIn = false;
    }
}
