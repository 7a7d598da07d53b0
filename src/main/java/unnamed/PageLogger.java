package unnamed;

import android.util.Log;

/**
 * Logs the page that came to the front.
 */
public class PageLogger {
    public static final String TAG = "PageLogger";

    public static void logPage(PageContext page) {
        Log.i(TAG, page.getPageType() + " " + page.getClass().getName());
    }
}
