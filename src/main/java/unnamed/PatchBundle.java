package unnamed;

import android.text.TextUtils;

import java.io.File;

/**
 * One script-bundle patch: fileName is the bundle file the patch wrote, previousFile the bundle
 * file it replaced.
 */
public class PatchBundle {
    public String bundleName;
    public String fileName;
    public File previousFile;
    public String targetType;
    public boolean skipped;
    public int state;

    public boolean isValid() {
        return !TextUtils.isEmpty(bundleName) && !TextUtils.isEmpty(fileName) && previousFile != null;
    }

    /**
     * Puts the previous file back in place of the patched one, then reports the result.
     */
    public void rollback(RollbackCallback callback) {
        File current = new File(fileName);
        if (previousFile.isFile() && (!current.exists() || current.delete()) && previousFile.renameTo(current)) {
            callback.onSuccess(this);
        } else {
            callback.onFailed(this);
        }
    }

    /**
     * Result of one rollback: exactly one method is called.
     */
    public interface RollbackCallback {
        void onSuccess(PatchBundle patch);

        void onFailed(PatchBundle patch);
    }
}
