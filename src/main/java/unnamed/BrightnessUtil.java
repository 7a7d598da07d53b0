/*
 * Converts between the 0-255 scale and the window's 0-1 brightness fraction.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * Brightness (0-255) of the current activity's window; the system setting while the window has
 * none of its own.
 */
public final class BrightnessUtil {
    private BrightnessUtil() {
    }

    public static int getBrightness() {
        Activity activity = CurrentActivityHolder.getActivity();
        if (activity != null) {
            float value = activity.getWindow().getAttributes().screenBrightness;
            // A negative value means the window has no brightness of its own; 0.5 becomes
            // round(127.5) = 128.
            if (value >= 0) {
                return Math.round(value * 255);
            }
        }
        Context context = activity != null ? activity : AMapAppGlobal.getApplication();
        // 255 is returned when the system setting is absent.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(int brightness) {
        Activity activity = CurrentActivityHolder.getActivity();
        // Without a current activity nothing changes; otherwise 128 is stored as 128/255 ≈ 0.502.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = brightness / 255f;
        window.setAttributes(params);
    }
}
