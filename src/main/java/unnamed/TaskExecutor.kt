/*
 * Provides one shared ExecutorService for background work and an Executor that posts work to the
 * Android main thread. The shared instance is built lazily on the first getInstance call, and the
 * same object is returned after that. Background tasks run on a cached thread pool, which makes
 * threads as needed and reuses idle ones.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class TaskExecutor {
  
  private val rejectionHandler = FallbackRejectionHandler()
  
  private val service: ExecutorService
  
  init {
    // This configured pool is discarded; tasks go to the cached pool below
    ThreadPoolExecutor(
      corePoolSize,
      maxPoolSize,
      5L,
      TimeUnit.SECONDS,
      LinkedBlockingDeque(),
      Executors.defaultThreadFactory(),
      rejectionHandler
    ).apply {
      allowCoreThreadTimeOut(true)
    }
    service = Executors.newCachedThreadPool(Executors.defaultThreadFactory())
  }
  
  private val mainExecutor: Executor = MainThreadExecutor()
  
  fun getService(): ExecutorService {
    return service
  }
  
  fun mainExecutor(): Executor {
    return mainExecutor
  }
  
  companion object {
    private val shared by lazy {
      TaskExecutor()
    }
    
    fun getInstance(): TaskExecutor = shared
    
    private val cpuCount = Runtime.getRuntime().availableProcessors()
    
    /**
     * On 8 processors, min(7, 5) = 5 and max(2, 5) = 5; on 2 processors, min(1, 5) = 1, which max
     * raises to 2.
     */
    private val corePoolSize = max(
      2, min(cpuCount - 1, 5)
    )
    
    private val maxPoolSize = corePoolSize
  }
  
  private class FallbackRejectionHandler : RejectedExecutionHandler {
    override fun rejectedExecution(r: Runnable, executor: ThreadPoolExecutor) {
      Executors.newCachedThreadPool(Executors.defaultThreadFactory())
    }
  }
  
  private class MainThreadExecutor : Executor {
    /**
     * A Handler bound to the main Looper queues each command, so it runs later on the main thread,
     * not on the caller's thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    override fun execute(command: Runnable) {
      handler.post(command)
    }
  }
}
