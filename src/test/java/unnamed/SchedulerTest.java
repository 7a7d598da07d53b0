/*
 * Tests ExecutorWorker scheduling and stopping, and RunnableDisposable. Each worker is built from
 * the default thread factory and kept in a list, so the After method disposes every one of them,
 * even those a test already stopped. Timing is checked with latches and five-second waits rather
 * than sleeps.
 */
package unnamed;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {
    private final List<ExecutorWorker> workers = new ArrayList<>();

    private ExecutorWorker worker() {
        ExecutorWorker worker = new ExecutorWorker(Executors.defaultThreadFactory());
        workers.add(worker);
        return worker;
    }

    @After
    public void stopWorkers() {
        for (ExecutorWorker worker : workers) {
            worker.dispose();
        }
    }

    @Test
    public void schedulesNowAndLaterAndCancelsBeforeItRuns() throws Exception {
        ExecutorWorker worker = worker();
        CountDownLatch now = new CountDownLatch(1);
        assertTrue(worker.schedule(now::countDown) instanceof TrackedTask);
        assertTrue(now.await(5, SECONDS));

        AtomicBoolean cancelledRan = new AtomicBoolean();
        // Both delayed tasks are disposed before their delay ends, and the executor queue is empty
        // right away, so disposal removes them instead of letting them wait out the delay.
        worker.schedule(() -> cancelledRan.set(true), 200, MILLISECONDS).dispose();
        worker.scheduleDirect(() -> cancelledRan.set(true), 200, MILLISECONDS).dispose();
        assertEquals(0, ((ScheduledThreadPoolExecutor) worker.executor).getQueue().size());
        CountDownLatch later = new CountDownLatch(1);
        // A later task still runs, and the disposed ones did not set the flag.
        worker.schedule(later::countDown, 300, MILLISECONDS);
        assertTrue(later.await(5, SECONDS));
        assertFalse(cancelledRan.get());
    }

    @Test
    public void disposeDropsQueuedTasksShutdownLetsThemRun() throws Exception {
        ExecutorWorker disposed = worker();
        AtomicBoolean droppedRan = new AtomicBoolean();
        disposed.schedule(() -> droppedRan.set(true), 100, MILLISECONDS);
        // dispose drops the task queued for 100 ms, and scheduling afterwards returns the shared
        // NoOpDisposable.
        disposed.dispose();
        assertSame(NoOpDisposable.INSTANCE, disposed.schedule(() -> droppedRan.set(true)));

        ExecutorWorker stopped = worker();
        CountDownLatch queued = new CountDownLatch(1);
        stopped.schedule(queued::countDown, 100, MILLISECONDS);
        // After shutdown the already queued task still runs, but new work is refused with
        // NoOpDisposable.
        stopped.shutdown();
        stopped.dispose(); // only the first stop counts
        assertSame(NoOpDisposable.INSTANCE, stopped.schedule(queued::countDown));
        assertTrue(queued.await(5, SECONDS));
        // The disposed worker's executor terminates, and its dropped task did not run.
        assertTrue(disposed.executor.awaitTermination(5, SECONDS));
        assertFalse(droppedRan.get());
    }

    @Test
    public void runnableDisposableRunsItsActionOnce() {
        AtomicInteger runs = new AtomicInteger();
        RunnableDisposable disposable = new RunnableDisposable(runs::incrementAndGet);
        assertFalse(disposable.isDisposed());
        // Disposing twice runs the action once; toString then reports disposed=true followed by
        // null.
        disposable.dispose();
        disposable.dispose();
        assertEquals(1, runs.get());
        assertEquals("RunnableDisposable(disposed=true, null)", disposable.toString());
    }
}
