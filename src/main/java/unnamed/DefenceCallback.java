package unnamed;

/**
 * The app's hook handed to the security SDK with its delegate: the SDK's info upload goes on to
 * the security driver.
 */
public class DefenceCallback {
    public void uploadSdkInfo(String info) {
        SecurityManager.getInstance().uploadSdkInfo(info);
    }

}
