/*
 * Deletes every entry directly under the cache directory, keeping the directory itself.
 */
package unnamed;

import java.io.File;

/**
 * Empties the app's cache directory.
 */
public class CacheCleaner {
    public static void clear() {
        File[] children = CacheDirectory.getDirectory().listFiles();
        // listFiles gives null when the directory can't be listed.
        if (children != null) {
            for (File child : children) {
                FileUtil.delete(child);
            }
        }
    }
}
