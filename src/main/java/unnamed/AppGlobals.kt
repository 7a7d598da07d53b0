package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Process-wide main-thread handler; [handler] and [mainHandler] are one reference.
 */
object AppGlobals {
    @JvmStatic
    var mainHandler: Handler? = Handler(Looper.getMainLooper())

    @JvmStatic
    var handler: Handler?
        get() = mainHandler
        set(value) {
            mainHandler = value
        }
}
