/*
 * Robolectric tests of app startup, run against the application object the test runner creates.
 * They check that the application is held by both global holders, that each init stage leaves a
 * mark on process-wide singletons (a launch counter, a set of finished tasks, an event log, a
 * service locator), and that lazy init runs once. Since these singletons persist, each check first
 * reads or clears the shared value and compares against that. Other tests cover the
 * current-activity holder and a loading-dialog manager that needs an Activity to show anything.
 */
package unnamed

import android.app.Activity
import android.app.Application
import com.valdevia.app.MapApplication
import com.valdevia.global.AMapAppGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun initializerSetsGlobalsAndRunsThePipelines() {
        assertTrue(app is MapApplication)
        assertSame(app, AMapAppGlobal.getApplication())
        assertSame(app, ApplicationManager.getInstance().application)
        // The counter is global, so the check is relative: if it reads 4 here, the call must make
        // it 5.
        val launches = AppCounter.launchCount
        AppInitializer.initApplication(app)
        assertEquals(launches + 1, AppCounter.launchCount)

        StartupTracker.getInstance().allFinished = false
        AppInitializer.initMapModules(app as MapApplication)
        assertTrue(ServiceLocator.get(StartupChecker::class.java).isInitialized)
        assertNotNull((ServiceLocator.get(MapViewProvider::class.java) as MapViewHolder).map)

        // apply returns the tracker's own set after clearing it, so finished keeps seeing what the
        // later stages add.
        val finished = StartupTracker.getInstance().finishedTasks.apply { clear() }
        Tracker.getInstance(app).events.clear()
        AppInitializer.initFeatureModules()
        assertEquals(setOf(FeatureStartupTask::class.java), finished)
        // The expected event is built from the network state at assert time, so it matches
        // whatever the test environment reports.
        assertEquals(listOf("start:" + NetworkUtils.getNetworkState()), Tracker.getInstance(app).events)

        AppInitializer.initGuideModules()
        // Still one entry: the guide stage adds no task to the set the feature stage filled.
        assertEquals(1, finished.size)
    }

    @Test
    fun ensureInitializedFindsTheApplicationOnce() {
        // With the global cleared, ensureInitialized has to find the application itself; the
        // second call must not count another launch.
        AMapAppGlobal.setApplication(null)
        AppInitializer.ensureInitialized()
        assertSame(app, AMapAppGlobal.getApplication())
        val launches = AppCounter.launchCount
        AppInitializer.ensureInitialized()
        assertEquals(launches, AppCounter.launchCount)

        val dir = CacheDirectory.getDirectory()
        assertEquals(app.cacheDir.absolutePath, dir.path)
    }

    @Test
    fun currentActivityIgnoresNull() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CurrentActivityHolder.setActivity(activity)
        // A null is ignored instead of clearing the holder.
        CurrentActivityHolder.setActivity(null)
        assertSame(activity, CurrentActivityHolder.getActivity())
    }

    @Test
    fun loadingDialogIsSharedAndDismissed() {
        val manager = LoadingDialogManager()
        manager.show(app, "Loading")
        // The application context is not an Activity, so nothing is shown.
        assertFalse(manager.isShowing)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.show(activity, "Loading")
        val dialog = manager.dialog
        assertTrue(manager.isShowing)
        assertSame(dialog, ShadowDialog.getLatestDialog())
        manager.show(activity, "Other")
        assertSame(dialog, manager.dialog)
        manager.updateProgress(3, 10)
        assertEquals(3, dialog.progress)
        assertEquals(10, dialog.max)

        manager.dismiss()
        assertFalse(dialog.isShowing)
        assertNull(manager.dialog)
        assertFalse(manager.isShowing)
        // No dialog exists after dismiss; this passes only if the call does not throw.
        manager.updateMessage("x")

        // A screen that went away without dismissing leaves no dialog to the next one.
        manager.show(activity, "Loading")
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.show(next, "Loading")
        assertSame(next, manager.dialog.ownerActivity)
    }
}
