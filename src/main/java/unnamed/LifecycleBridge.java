package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Passes the map screen's lifecycle and named events on to the app's modules.
 */
public interface LifecycleBridge {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStarted();

    void onResumed();

    void onPaused();

    void onStopped();

    void onStopping();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void dispatchEvent(String source, String event, Bundle bundle);
}
