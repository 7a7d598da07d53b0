package unnamed;

import java.io.File;

/**
 * Folders of the audio recordings, under the app's cache.
 */
public final class RecordDirs {
    private RecordDirs() {
    }

    /** Where the recorder's rolling temp files go; not created here. */
    public static File getTempDir() {
        return new File(CacheDirectory.getDirectory(), "record/temp");
    }
}
