/*
 * Robolectric tests of the shared background pool, the executor that runs work on the main looper,
 * and the action that drops the global handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskExecutorTest {
    @Test
    fun sharedPoolAndMainExecutor() {
        val executor = TaskExecutor.getInstance()
        val ran = executor.getService().submit<String> { Thread.currentThread().name }
        // Executors' default thread factory names threads pool-N-thread-M, so the prefix shows the
        // pool uses that factory.
        assertTrue(ran.get(5, TimeUnit.SECONDS).startsWith("pool-"))

        var onMain = false
        executor.mainExecutor().execute { onMain = Looper.myLooper() == Looper.getMainLooper() }
        // The main looper runs queued work only when idled, so false here shows execute posted the
        // task rather than running it inline.
        assertFalse(onMain)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(onMain)
    }

    @Test
    fun clearHandlerDropsTheGlobalHandler() {
        AppGlobals.handler = Handler(Looper.getMainLooper())
        ClearHandlerAction()
        assertNull(AppGlobals.handler)
    }
}
