package com.obtalin;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.obtalin";
    /** Login buttons shown on the login chooser, by their tag. */
    public static final String[] LOGIN_TYPES = {"Line", "Facebook", "Google", "Account"};
}
