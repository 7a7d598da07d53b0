package unnamed;

import com.valdevia.global.AMapAppGlobal;

/**
 * Paths of the app's storage.
 */
public class StoragePaths {
    public static String getCacheDirPath() {
        return AMapAppGlobal.getApplication().getCacheDir().getAbsolutePath();
    }
}
