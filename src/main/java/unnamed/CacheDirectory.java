/*
 * Returns the cache directory as a File, after the class's static block has run
 * AppInitializer.ensureInitialized once on first load.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public class CacheDirectory {
  static {
    AppInitializer.ensureInitialized();
  }

  @NonNull
  public static File getDirectory() {
    return new File(StoragePaths.getCacheDirPath());
  }
}
