/*
 * A static instance slot and a public cache directory field, with no methods.
 */
package com.obtalin.manager;

import java.io.File;

public class CacheManager {
    public static CacheManager instance;
    public File cacheDir;
}
