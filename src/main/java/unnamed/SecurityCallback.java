package unnamed;

/**
 * The security SDK's lifecycle callbacks: loaded, service started and stopped, error. The
 * defaults do nothing.
 */
public class SecurityCallback {
    public void onError(int code, String msg) {
    }

    public void onLoad() {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
