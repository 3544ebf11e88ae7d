/*
 * Only a public static instance slot; the class has no other members.
 */
package com.obtalin.manager;

public class Downloader {
    public static Downloader instance;
}
