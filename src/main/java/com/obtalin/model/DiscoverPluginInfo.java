/*
 * A plain holder of one name string, with no behaviour of its own.
 */
package com.obtalin.model;

public class DiscoverPluginInfo {
    public String name;
}
