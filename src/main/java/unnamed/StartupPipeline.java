package unnamed;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its tasks in order on the startup thread, after the tasks of pipelines started before it;
 * await blocks until all have run. The tasks never wait for the main looper, so await may be
 * called on the main thread.
 */
public class StartupPipeline {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "startup");
        thread.setDaemon(true);
        return thread;
    });

    public final List<StartupTask> tasks;
    public final Application application;
    public final CountDownLatch done = new CountDownLatch(1);

    public StartupPipeline(List<StartupTask> tasks, Application application) {
        this.tasks = tasks;
        this.application = application;
    }

    public void start() {
        WORKER.execute(() -> {
            try {
                for (StartupTask task : tasks) {
                    try {
                        task.run(application);
                    } catch (RuntimeException e) {
                        ErrorLogger.log(e);
                    }
                }
            } finally {
                done.countDown();
            }
        });
    }

    public void await() {
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static class Builder {
        public final List<StartupTask> tasks = new ArrayList<>();

        public Builder add(StartupTask task) {
            tasks.add(task);
            return this;
        }

        public StartupPipeline build(Application application) {
            return new StartupPipeline(new ArrayList<>(tasks), application);
        }
    }
}
