package unnamed;

import java.io.File;

/**
 * Deletes the temporary files ("*.tmp") left in the cache directory by an earlier session.
 */
public class ResourceCleaner {
    public static void clean() {
        File[] files = CacheDirectory.getDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".tmp")) {
                file.delete();
            }
        }
    }
}
