/*
 * Records the process's Application in AMapAppGlobal and runs startup pipelines for the map, guide
 * and feature modules. initApplication stores the application globally first and then initializes
 * the counter, manager and environment from it. initGuideModules and initFeatureModules build
 * their pipelines from AMapAppGlobal.getApplication(), so they depend on initApplication having
 * run. ensureInitialized uses that same stored application as its "already done" marker, and
 * recovers the application by reflection when none is stored.
 */
package unnamed;

import android.app.Application;

import com.valdevia.app.MapApplication;
import com.valdevia.global.AMapAppGlobal;

public class AppInitializer {

    public static void initApplication(Application application) {
        // Stored before the other init calls, so the guide and feature pipelines and
        // ensureInitialized can read it back later.
        AMapAppGlobal.setApplication(application);
        AppCounter.init(application);
        ApplicationManager.getInstance().attach(application);
        AppEnvironment.init(application);
    }

    public static void initMapModules(MapApplication application) {
        StartupPipeline.Builder builder = new StartupPipeline.Builder();
        // The tasks are added in this order (core, map, security) and bound to the given
        // application when the pipeline is built.
        builder.add(new CoreStartupTask());
        builder.add(new MapStartupTask());
        builder.add(new SecurityStartupTask());
        StartupPipeline engine = builder.build(application);
        engine.start();
        // Blocks until the pipeline finishes, so onAllFinished is reported after its tasks.
        engine.await();
        StartupTracker.getInstance().onAllFinished();
    }

    public static void initGuideModules() {
        StartupPipeline.Builder builder = new StartupPipeline.Builder();
        builder.add(new GuideStartupTask());
        StartupPipeline engine = builder.build(AMapAppGlobal.getApplication());
        // No await follows, so this method returns without waiting for the guide task and reports
        // nothing to StartupTracker.
        engine.start();
    }

    public static void initFeatureModules() {
        StartupPipeline.Builder builder = new StartupPipeline.Builder();
        builder.add(new FeatureStartupTask());
        StartupPipeline engine = builder.build(AMapAppGlobal.getApplication());
        engine.start();
        // Waiting here means onTaskFinished is reported only after FeatureStartupTask's pipeline
        // has ended.
        engine.await();
        StartupTracker.getInstance().onTaskFinished(FeatureStartupTask.class);
    }

    /**
     * Runs initApplication with the process's application, unless it has already run.
     */
    public static void ensureInitialized() {
        // A non-null global application means initApplication already ran, because it sets this
        // value first.
        if (AMapAppGlobal.getApplication() != null) {
            return;
        }
        try {
            // Calls the static ActivityThread.currentApplication() by reflection, so invoke
            // receives null as its target; a null result leaves everything uninitialized.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                initApplication((Application) app);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures are logged and swallowed, and the global application stays null.
            ErrorLogger.log(e);
        }
    }
}
