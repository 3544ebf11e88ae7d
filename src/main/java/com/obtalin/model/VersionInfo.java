/*
 * Pairs a numeric version code with its name, empty by default.
 */
package com.obtalin.model;

public class VersionInfo {
    public int versionCode;
    public String versionName = "";
}
