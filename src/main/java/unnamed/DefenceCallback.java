package unnamed;

/**
 * The app's hook handed to the security SDK with its delegate: the SDK's upload requests (its
 * info, ASR data, zip files) go on to the security driver.
 */
public class DefenceCallback {
    public void uploadSdkInfo(String info) {
        SecurityManager.getInstance().uploadSdkInfo(info);
    }

    public void uploadAsr(String data) {
        SecurityManager.getInstance().uploadAsr(data);
    }

    public void uploadZipFile(String file) {
        SecurityManager.getInstance().uploadZipFile(file);
    }
}
