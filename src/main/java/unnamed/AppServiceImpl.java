/*
 * Sends info and warning messages to logcat under the tag "AppService" and returns the global
 * application that AMapAppGlobal holds.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

import com.valdevia.global.AMapAppGlobal;

public class AppServiceImpl implements AppService {
    private static final String TAG = "AppService";

    @Override
    public void info(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void warn(String message) {
        Log.w(TAG, message);
    }

    @Override
    public Application getApplication() {
        return AMapAppGlobal.getApplication();
    }
}
