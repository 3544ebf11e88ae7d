package com.obtalin.util;

/**
 * The response listener a dialog of the work page waits on, cleared with the page.
 */
public class SingletonListenerHelper {
    public static DataResponseListener listener;
}
