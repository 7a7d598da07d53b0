package floatingwindow;

import android.provider.Settings;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;

/**
 * The floating window's script module: after the overlay permission screen (request 1009) the
 * waiting script is told whether the app may now draw over other apps.
 */
public class ModuleFloatingWindow {
    public static final int REQUEST_OVERLAY = 1009;

    public static JsFunctionCallback pendingCallback;

    public static void onActivityResult(int requestCode) {
        JsFunctionCallback callback = pendingCallback;
        if (requestCode != REQUEST_OVERLAY || callback == null) {
            return;
        }
        pendingCallback = null;
        callback.callback(Settings.canDrawOverlays(AMapAppGlobal.getApplication()));
    }
}
