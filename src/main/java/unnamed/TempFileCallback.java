package unnamed;

import java.io.File;

/**
 * Told when a temp audio file is opened and when it is complete.
 */
public interface TempFileCallback {
    void onTempFileCreated(File file);

    void onTempFileReady(File file);
}
