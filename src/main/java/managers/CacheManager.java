/*
 * One lazily created shared instance, whose clear empties Glide's in-memory image cache for the
 * application context.
 */
package managers;

import com.bumptech.glide.Glide;
import com.obtalin.AppApplication;

/**
 * Frees the in-memory image cache a screen filled.
 */
public class CacheManager {
    public static CacheManager instance;

    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void clear() {
        // Glide requires clearMemory on the main thread, and the disk cache stays untouched.
        Glide.get(AppApplication.getAvalibleContext()).clearMemory();
    }
}
