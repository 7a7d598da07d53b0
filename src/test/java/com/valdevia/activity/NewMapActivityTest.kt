/*
 * Robolectric tests that drive NewMapActivity through real lifecycles and run tasks posted to the
 * main looper only when idle() advances it. The @Before step marks startup finished and not a
 * first run, and clears page-registry listeners, so each test opens straight onto the map unless
 * it changes those flags itself. Effects are read directly from shared singletons such as
 * StartupTracker, Tracker, StatsManager, ScreenshotManager and PageStack. Helpers open a web page,
 * register a recording lifecycle module, wait for startup tasks and write cloud-config values.
 */
package com.valdevia.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.widget.PopupWindow
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.autonavi.minimap.ajx3.core.JsFunctionCallback
import com.autonavi.minimap.common.R
import com.valdevia.ajx3.Ajx3DialogPage
import com.valdevia.ajx3.Ajx3Page
import com.valdevia.jsaction.JavaScriptMethods
import com.valdevia.webivew.page.WebViewPage
import floatingwindow.ModuleFloatingWindow
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import unnamed.AndroidLocationService
import unnamed.AppConstants
import unnamed.AppFlags
import unnamed.AppState
import unnamed.CurrentActivityHolder
import unnamed.LocationService
import unnamed.NaviEngineBridge
import unnamed.NaviStateBridge
import unnamed.PageNavigator
import unnamed.PageParams
import unnamed.PageRegistry
import unnamed.PageStack
import unnamed.ResultDispatcher
import unnamed.RouteRecord
import unnamed.ScreenshotManager
import unnamed.ServiceLocator
import unnamed.AppLifecycleListener
import unnamed.StartupPipeline
import unnamed.StartupTracker
import unnamed.StatsManager
import unnamed.StorageKey
import unnamed.Tracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewMapActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pages get() = PageStack.getPages()

    /**
     * Runs the main-looper tasks that fall due as the clock moves ms milliseconds; the default of
     * 0 runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun build(intent: Intent = Intent(app, NewMapActivity::class.java)) =
        Robolectric.buildActivity(NewMapActivity::class.java, intent)

    /**
     * setup() runs create through resume; the extra idle() lets work posted during those callbacks
     * run before the test looks.
     */
    private fun open(): ActivityController<NewMapActivity> = build().setup().also { idle() }

    private fun openWebPage(activity: NewMapActivity): WebViewPage {
        val params = PageParams()
        params.put("url", "https://example.org/a")
        PageNavigator.open(activity.mPageStack, WebViewPage::class.java, params)
        idle()
        // The cast fails if anything other than the web page ends up on top after idling.
        return PageStack.getTopPage() as WebViewPage
    }

    /** Waits for the startup tasks already started (e.g. the guide task that starts locating). */
    private fun awaitStartupTasks() = StartupPipeline.Builder().build(app).run { start(); await() }

    /**
     * Writes one key into the cloud-config preferences file named by StorageKey.APP_Cloud_Config,
     * synchronously through commit, so code under test that reads the file sees the value at once.
     */
    private fun config(key: String, value: String) =
        app.getSharedPreferences(StorageKey.APP_Cloud_Config.toString(), Context.MODE_PRIVATE).edit().putString(key, value).commit()

    /** A module of the main process, registered last, that records what reaches it. */
    class Recorder : AppLifecycleListener {
        // The list lives in the companion so that the instance ServiceLocator creates and the test
        // share it; it outlives each test, which is why recordEvents clears it.
        companion object { val events = mutableListOf<String>() }
        override fun onAppForeground() { events.add("foreground") }
        override fun onAppBackground() { events.add("background") }
        override fun onAgreePrivacy() {}
        override fun onComponentAction(source: String?, action: String, bundle: Bundle?) { events.add(action) }
    }

    private fun recordEvents(): MutableList<String> {
        // Must run before the activity opens, or the module misses onCreate and foreground.
        ServiceLocator.register(AppLifecycleListener::class.java, "Recorder", "main", Void::class.java, Recorder::class.java, -1, true, false)
        return Recorder.events.apply { clear() }
    }

    @Before
    fun startupDone() {
        // Without these flags NewMapActivity finishes and starts SplashActivity, as the first test
        // shows by setting them back.
        StartupTracker.getInstance().allFinished = true
        AppState.getInstance(app).setFirstRun(false)
        // Removes listeners that activities from earlier tests left in the static PageRegistry.
        PageRegistry.listeners.clear()
    }

    @Test
    fun freshInstallGoesThroughSplashToTheMap() {
        StartupTracker.getInstance().allFinished = false
        AppState.getInstance(app).setFirstRun(true)
        // Only create() is driven, because the activity finishes during onCreate.
        val first = build().create().get()
        assertTrue(first.isFinishing)
        assertFalse(first.mapInitialized)
        val splashIntent = shadowOf(first).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splashIntent.component!!.className)

        // Creating the splash alone completes startup, clears the first-run flag and starts the
        // map, all within create.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).create().get()
        assertTrue(StartupTracker.getInstance().isInitialized)
        assertFalse(AppState.getInstance(app).isFirstRun)
        val mapIntent = shadowOf(splash).nextStartedActivity
        assertEquals(NewMapActivity::class.java.name, mapIntent.component!!.className)

        // The map is built from the splash's own intent, so any extras the splash added are
        // included.
        val map = build(mapIntent).setup().get()
        idle()
        assertTrue(map.mapInitialized && NewMapActivity.active)
        assertSame(map, CurrentActivityHolder.getActivity())
        assertEquals(AppConstants.PAGE_URL, (PageStack.getTopPage() as Ajx3Page).ajxView.ajxContext.jsPath)
        assertEquals(1, map.sctxView.childCount)
        assertEquals(View.GONE, map.splashBg.visibility)
        assertTrue(ScreenshotManager.getInstance().watching)
    }

    @Test
    fun lifecycleReachesModulesPagesAndAvailability() {
        val events = recordEvents()
        val controller = open()
        val activity = controller.get()
        assertEquals(listOf("onCreate", "foreground", "onResume", "onAjxShow"), events)
        assertTrue(activity.isAvailable && activity.isPageReady && activity.receiverRegistered)

        Tracker.getInstance(app).events.clear()
        controller.pause().stop()
        // drop(4) skips the four events recorded while opening; pause and stop add onPause and
        // then background.
        assertEquals(listOf("onPause", "background"), events.drop(4))
        // Stopping tracks exactly one "session:<ms in front>" event through TrackerHelper, which
        // is why the list was cleared first.
        assertTrue(Tracker.getInstance(app).events.single().startsWith("session:"))

        // Cleared so the check below proves that restart itself reports FeatureStartupTask as
        // finished.
        StartupTracker.getInstance().finishedTasks.clear()
        controller.restart()
        // Between restart and resume the activity is not available, but the screen receiver stays
        // registered.
        assertFalse(activity.isAvailable)
        assertTrue(activity.receiverRegistered)
        assertTrue(StartupTracker.getInstance().finishedTasks.contains(unnamed.FeatureStartupTask::class.java))
        controller.resume()
        assertTrue(activity.isAvailable && activity.receiverRegistered)

        // onExitPageStack reaches modules as a component action named exitPageStack.
        activity.onExitPageStack("p")
        assertEquals("exitPageStack", events.last())
    }

    @Test
    fun routesBackgroundUrisAndAppLinks() {
        val controller = open()
        val activity = controller.get()
        // A new-intent that carries a background page URI and optional JSON data.
        fun background(data: String?) =
            Intent().putExtra("intent_background_ajx_uri", "path/x").putExtra("intent_background_ajx_data", data)

        controller.newIntent(background(null))
        idle()
        assertEquals("path/x", (PageStack.getTopPage() as Ajx3Page).url)
        // Handling a new intent marks the launch as not cold.
        assertFalse(AppFlags.isColdLaunch())
        controller.newIntent(background("""{"isDialogPage":"true"}"""))
        idle()
        assertTrue(PageStack.getTopPage() is Ajx3DialogPage)
        controller.newIntent(background("""{"validTime":5000,"timeStamp":1000}"""))
        controller.newIntent(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:x")))
        idle(200)
        // The map page, path/x and the dialog make 3; neither the validTime/timeStamp intent nor
        // the mailto SENDTO intent added a page, even after 200 ms.
        assertEquals(3, pages.size)

        // A VIEW intent in the app's own scheme is handled in place: no activity starts and path/y
        // opens on top.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("valdevia://open?url=path/y")))
        idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("path/y", (PageStack.getTopPage() as Ajx3Page).url)
    }

    @Test
    fun firstContentRemovesSplashAndReplaysOneLinkOnce() {
        val link = Intent(app, NewMapActivity::class.java).setData(Uri.parse("valdevia://open?url=path/z"))
        // Only create(): after 200 ms the link has not opened yet, and the stack holds just the
        // first page.
        val activity = build(link).create().get()
        idle(200)
        assertEquals(1, pages.size)
        val shown = (PageStack.getTopPage() as Ajx3Page).ajxView.ajxContext

        // Reporting the first page's context as shown removes the splash views and mask image and
        // then replays the held link.
        activity.onAjxContextShown(shown)
        idle()
        assertEquals(View.GONE, activity.splashBg.visibility)
        assertEquals(0, activity.splashBg.childCount)
        assertNull(activity.splashMask.drawable)
        assertEquals("path/z", (PageStack.getTopPage() as Ajx3Page).url)
        assertEquals(2, pages.size)

        // A second report of the same context must not replay the link.
        activity.onAjxContextShown(shown)
        idle()
        assertEquals(2, pages.size)
    }

    @Test
    fun backAndKeysGoToThePopupOrThePageInFront() {
        val activity = open().get()
        val popup = PopupWindow(View(activity), 10, 10)
        popup.showAtLocation(activity.window.decorView, 0, 0, 0)
        activity.popupWindow = popup
        // With a popup held in the field, back closes it and clears the field without popping a
        // page.
        activity.onBackPressed()
        assertFalse(popup.isShowing)
        assertNull(activity.popupWindow)
        assertEquals(1, pages.size)

        val web = openWebPage(activity)
        shadowOf(web.webView).setCanGoBack(true)
        // While the web view can go back, the back key is consumed by its goBack and the page
        // stays.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web.webView).goBackInvocations)
        // A plain onBackPressed then closes the web page, leaving only the map page.
        activity.onBackPressed()
        idle()
        assertEquals(1, pages.size)
    }

    @Test
    fun aWebPagesScriptReachesTheJsActions() {
        val activity = open().get()
        val web = openWebPage(activity).webView
        // The web view exposes JavaScriptMethods under the name jsMethods; send takes one JSON
        // action.
        val bridge = shadowOf(web).getJavascriptInterface("jsMethods") as JavaScriptMethods
        bridge.send("{\"_action\":\"brightness\",\"callback\":\"cb\",\"type\":1}")
        idle()
        // Results return by evaluating callback(json) in the page, with the action echoed inside.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.startsWith("cb({\"_action\":\"brightness\""))

        listOf("a", "b", "c").forEach { shadowOf(web).pushEntryToHistory("https://example.org/$it") }
        bridge.send("{\"_action\":\"goBack\",\"step\":2}")
        idle()
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        // After the goBack action with step 2, one back key takes the view back to the page's
        // starting URL.
        assertEquals("https://example.org/a", web.url)

        // refresh only while the page's activity is in front
        CurrentActivityHolder.setActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        bridge.send("{\"_action\":\"refresh\"}")
        idle()
        assertEquals(0, shadowOf(web).reloadInvocations)
        CurrentActivityHolder.setActivity(activity)
        bridge.send("{\"_action\":\"refresh\"}")
        idle()
        assertEquals(1, shadowOf(web).reloadInvocations)
        // Neither refresh ends the activity.
        assertFalse(activity.isFinishing || activity.isDestroyed)
    }

    /**
     * A fake media provider: every query returns one row with the configured path and the current
     * time in seconds as date_added.
     */
    class Media : ContentProvider() {
        companion object { var path = "" }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_data", "date_added")).apply { addRow(arrayOf(path, System.currentTimeMillis() / 1000)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun screenshotIsReportedThenAlertedOrPassedToScript() {
        // "media" is the MediaStore authority, so the activity's image queries reach this
        // provider.
        Robolectric.setupContentProvider(Media::class.java, "media")
        // Created and started but not resumed, so screenshots are watched but not yet reported.
        val activity = build().create().start().get()
        idle()
        fun capture(path: String) {
            Media.path = path
            app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
            idle()
        }
        StatsManager.getInstance().pending.clear()
        capture("/s/Screenshot_0.png")
        // Before onActivityResumed a screenshot adds no stats event.
        assertTrue(StatsManager.getInstance().pending.isEmpty())

        activity.onActivityResumed()
        capture("/s/Screenshot_1.png")
        val report = JSONObject().put("path", AppConstants.PAGE_URL)
        // Once resumed, a screenshot adds one stats event carrying the top page's path and puts
        // one view into the alert layout.
        assertEquals(listOf("system/dri-screenshot-a $report"), StatsManager.getInstance().pending)
        val alert = activity.findViewById<android.view.ViewGroup>(R.id.alert_layout)!!
        assertEquals(1, alert.childCount)

        config("ajx_cloud_screenshot", "false")
        var sent: Any? = null
        activity.setJsCallback(JsFunctionCallback { args -> sent = args[0] })
        capture("/s/Screenshot_2.png")
        assertEquals("file:///s/Screenshot_2.png", (sent as JSONObject).getString("imgFilePath"))
    }

    @Test
    fun toastWhenTheAppLeavesForTheBackground() {
        val controller = open()
        controller.pause()
        // Pausing stops screenshot watching at once, but the toast appears only after a delay, so
        // the looper is advanced 600 ms.
        assertFalse(ScreenshotManager.getInstance().watching)
        idle(600)
        assertEquals("Valdevia Map已进入后台", ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        controller.resume()
        PageRegistry.onPageExit(Ajx3Page::class.java)
        PageRegistry.onPageEnter(Activity::class.java)
        idle(600)
        // After resuming, leaving the map page for a plain Activity shows no background toast
        // within the same 600 ms.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun screenReceiverStopsAndStartsLocation() {
        val activity = build().create().start().get()
        // The location service is set up by startup tasks on the single startup thread; a new
        // pipeline queued behind them returns from await only after they ran.
        awaitStartupTasks()
        val location = ServiceLocator.get(LocationService::class.java) as AndroidLocationService
        location.startLocation()
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        // Screen off stops locating and screen on restarts it, and each is tracked as a screen
        // event.
        assertFalse(location.locating)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        assertTrue(location.locating)
        assertTrue(Tracker.getInstance(app).events.containsAll(listOf("screen:off", "screen:on")))
        activity.unregisterScreenReceiver()
        // A second unregister must not throw and leaves the receiver marked unregistered.
        activity.unregisterScreenReceiver()
        assertFalse(activity.receiverRegistered)
        location.release()
    }

    /**
     * time orders the routes; needSearch false draws the straight from-to line at once, while true
     * draws a two-point result only after the looper runs.
     */
    private fun route(time: Long, search: Boolean) = RouteRecord().apply {
        this.time = time
        needSearch = search
        fromPoint = LatLng(39.90, 116.40)
        toPoint = LatLng(39.91, 116.41)
        label = "r$time"
    }

    @Test
    fun drawsTheNewestRouteAndTimesOutTheOthers() {
        val activity = open().get()
        val map = AMap()
        val r10 = route(10, false)
        activity.calculateRoutes(r10, map, emptyList())
        assertEquals(listOf(r10.fromPoint, r10.toPoint), map.polylines.single().points)

        val r20 = route(20, true)
        activity.calculateRoutes(r20, map, emptyList())
        // A newer route removes and cancels the older one and clears its line before its own
        // result is drawn.
        assertTrue(r10.removed && r10.cancelled)
        assertTrue(map.polylines.isEmpty())
        idle()
        assertEquals(2, map.polylines.single().points.size)
        assertEquals(r20.fromPoint, map.cameraTarget)
        assertEquals(listOf("r20"), map.mapScreenMarkers.map { it.title }.filter { it == "r20" })

        // Cancelling before time 30 cancels route 20 and clears its line and markers.
        activity.cancelRoutesBefore(30)
        assertTrue(r20.cancelled)
        assertTrue(map.polylines.isEmpty() && map.mapScreenMarkers.isEmpty())

        val r40 = route(40, true)
        activity.calculateRoutes(r40, map, emptyList())
        // Cancelling before the pending result is delivered leaves nothing drawn after idling.
        activity.cancelRoutesBefore(50)
        idle()
        assertTrue(map.polylines.isEmpty())

        assertFalse(NewMapActivity.isRouteSearchEnabled())
        // The switch sits in a JSON string nested inside the nativeDepend config, hence the
        // escaping; leak_routeSearch_sw_2 set to 1 turns route search on.
        config("ajx_cloud_nativeDepend", """{"verifyConfig":"{\"leak_routeSearch_sw_2\":1}"}""")
        assertTrue(NewMapActivity.isRouteSearchEnabled())
    }

    @Test
    fun activityResultsReachEveryoneAndTheModuleOfTheirCode() {
        val events = recordEvents()
        val activity = open().get()
        val got = mutableListOf<Any?>()
        activity.addResultListener(ResultDispatcher.Listener { code, _, _ -> got.add(code) })
        ModuleFloatingWindow.pendingCallback = JsFunctionCallback { args -> got.add(args[0]) }
        val request = Intent("x")
        activity.startActivityForResult(request, 1009)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        // Code 1009 reaches both the result listener and the floating window's pending callback,
        // which gets false; code 1008 reaches only the listener.
        assertEquals(listOf(1009, false), got)
        // Modules also hear each result as onActivityResult.
        assertEquals("onActivityResult", events.last())
        activity.startActivityForResult(request, 1008)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertEquals(listOf(1009, false, 1008), got)
    }

    @Test
    fun cleanupReleasesLocationNavigationAndOverlays() {
        val activity = open().get()
        awaitStartupTasks()
        val location = ServiceLocator.get(LocationService::class.java) as AndroidLocationService
        val navi = ServiceLocator.get(NaviEngineBridge::class.java) as NaviStateBridge
        location.startLocation()
        navi.onNaviStart()
        val map = AMap()
        // Active location, navigation and a drawn route give cleanup one of each to release.
        activity.calculateRoutes(route(10, false), map, emptyList())

        // cleanup returns true and also deactivates the activity and stops screenshot watching.
        assertTrue(activity.cleanup())
        assertFalse(NewMapActivity.active)
        assertFalse(location.locating)
        assertFalse(navi.navigating || navi.locManagerOccupied)
        assertTrue(map.polylines.isEmpty())
        assertFalse(ScreenshotManager.getInstance().watching)
    }
}
