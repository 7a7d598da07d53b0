/*
 * Hosts the map screen and a stack of AJX, web and native pages, and relays each ActivityCallbacks
 * event to a LifecycleBridge and, once the layout is built, to the page router and tracker helper.
 * onActivityCreated either sends the user to SplashActivity, restarts on a first run, or calls
 * initContentView, which builds the layout, page manager, screenshot watching and map view, then
 * replays the launch intent. Intents carrying a hierarchical data URI wait in pendingIntents until
 * an AJX context is shown, and are then handed to the IntentDispatcher. calculateRoutes keeps a
 * list of route records in which only the newest record is drawn or searched; older ones are
 * stopped. The static active flag, mapInitialized and isPageReady are shared by these paths and
 * decide which steps run.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.SearchEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.business.wing.WingActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.webivew.page.WebViewPage;

import floatingwindow.ModuleFloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NaviEngineBridge;
import unnamed.StorageKey;
import unnamed.Item;
import unnamed.ScreenshotManager;
import unnamed.StatsManager;
import unnamed.EventLogger;
import unnamed.AppInitializer;
import unnamed.AppContext;
import unnamed.CurrentActivityHolder;
import unnamed.SchemeAction;
import unnamed.AppFlags;
import unnamed.ResultDispatcher;
import unnamed.ProcessCleaner;
import unnamed.SchemeUtils;
import unnamed.PageContext;
import unnamed.Availability;
import unnamed.NetworkUtils;
import unnamed.AlertHelper;
import unnamed.ServiceLocator;
import unnamed.ConfigProvider;
import unnamed.AppConstants;
import unnamed.ForegroundMonitor;
import unnamed.ErrorLogger;
import unnamed.PageType;
import unnamed.PageBase;
import unnamed.ActivityCallbacks;
import unnamed.PageParams;
import unnamed.ClassRegistry;
import unnamed.PageRegistry;
import unnamed.PageEvents;
import unnamed.AppState;
import unnamed.ResourceCleaner;
import unnamed.JsBridge;
import unnamed.UserSettings;
import unnamed.PageStack;
import unnamed.Tracker;
import unnamed.TrackerHelper;
import unnamed.StartupChecker;
import unnamed.ScreenshotConfig;
import unnamed.PageLogger;
import unnamed.PageHooks;
import unnamed.IntentHandler;
import unnamed.PageManager;
import unnamed.ToastNotifier;
import unnamed.DeviceUtils;
import unnamed.AppProvider;
import unnamed.PageNavigator;
import unnamed.SplashController;
import unnamed.AlertPage;
import unnamed.AlertHolder;
import unnamed.LocationService;
import unnamed.CacheCleaner;
import unnamed.PendingUrlHolder;
import unnamed.OverlayManager;
import unnamed.LifecycleBridge;
import unnamed.ActivityMonitor;
import unnamed.IntentDispatcher;
import unnamed.MapViewProvider;
import unnamed.RoutePlanner;
import unnamed.PushManager;
import unnamed.RouteRecord;
import unnamed.RouteOverlay;
import unnamed.SplashBinder;
import unnamed.PrefsProvider;
import unnamed.MultiCpHelper;
import unnamed.EventStats;
import unnamed.PageGuard;

/**
 * Reports availability from the foreground flag and takes scheme intents through IntentHandler.
 * Most onActivity* overrides return early once pageGuard.destroyed is set; a few skip only the
 * bridge call and go on.
 */
public class NewMapActivity extends WingActivity implements Availability, IntentHandler, ActivityCallbacks {
    /**
     * Message 100 on this handler shows the backgrounded toast 500 ms after a page exit. shutdown
     * and cleanup clear all its pending callbacks and messages.
     */
    public final Handler mHandler = new ActivityHandler(this);
    public FrameLayout fragmentContainer;
    /**
     * Created in initFragments. Router and navigator calls on it are reached only after
     * mapInitialized is true, because every such call site checks that flag.
     */
    public PageManager mPageStack;
    public BroadcastReceiver screenReceiver;
    /**
     * Makes registerScreenReceiver idempotent, since onPageStart calls it on every start.
     */
    public boolean receiverRegistered = false;
    public JsFunctionCallback jsCallback;
    public boolean isPageReady = false;
    public TrackerHelper mTrackerHelper;
    public PopupWindow popupWindow;
    public FrameLayout splashBg;
    public ImageView splashMask;
    /**
     * Read once when the instance is built. When true, onActivityCreated restarts the app, and
     * shutdown returns before destroying the page stack.
     */
    public boolean isFirstRun = AppState.getInstance(AMapAppGlobal.getApplication()).isFirstRun();
    /**
     * Set at the end of initBroadcastAndScreenshot. onPageStart flushes the tracker only after
     * this is true.
     */
    public boolean screenshotReady = false;
    public ScreenshotManager.ScreenshotListener mScreenshotListener;
    /**
     * Set by the first initContentView call. A second call returns at once, and the lifecycle
     * forwarding to the router and tracker runs only while this is true.
     */
    public boolean mapInitialized = false;
    public PageEvents.Listener pageListener;
    public RelativeLayout sctxView;
    /**
     * Holds an intent with an action or data that arrived before mIntentDispatcher existed.
     * dispatchPendingIntent replays it and dispatchIntent clears it.
     */
    public Intent pendingIntent = null;
    public boolean isAjxShown;
    public FrameLayout splashLayout;
    public IntentDispatcher mIntentDispatcher;
    public boolean splashVisible = true;
    /**
     * Intents with hierarchical data URIs that wait for the first AJX context. onAjxContextShown
     * polls one head entry per call, in insertion order.
     */
    public Deque<Intent> pendingIntents = new ArrayDeque<>();
    /**
     * Its destroyed flag stops bridge forwarding in the callbacks. isGuarded stops
     * onActivityCreated before the layout is built.
     */
    public final PageGuard pageGuard = new PageGuard(this);
    public boolean mIsForeground;
    /**
     * Every record given to calculateRoutes is appended here. Records flagged removed are pruned
     * by calculateRoutes, and by cancelRoutesBefore when route search is enabled.
     */
    public ArrayList<RouteRecord> routeRecords = new ArrayList<>();

    /**
     * Set true by initContentView and false by shutdown and cleanup. restoreIntent does nothing
     * while it is false.
     */
    public static boolean active;

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // attachBaseContext runs before onCreate, so the global activity reference is set before
        // any other callback here.
        AMapAppGlobal.setActivity(NewMapActivity.this);
    }

    @Override
    public boolean isAvailable() {
        // True from onActivityResumed until the next onActivityStarted resets it. onActivityPaused
        // leaves it unchanged, so a paused but not stopped activity still reports available.
        return mIsForeground;
    }

    /**
     * Empty hook called by resumeAll after the router resumes.
     */
    public void onPrepare() {
        // do nothing
    }

    /**
     * From this call on, screenshots are handled. The screen receiver registered in onPageStart
     * stays registered until shutdown.
     */
    public final void resumeAll() {
        // Screenshot handling is switched on before the router and push resume.
        isPageReady = true;
        mPageStack.getRouter().resume();
        onPrepare();
        PushManager.getInstance().onResume();
        mTrackerHelper.resume();
    }

    public final void handleBack() {
        // With no top item, nothing happens. onBackPressed never calls super, so the back press is
        // still consumed and the activity is not finished here.
        Item item = mPageStack.getNavigator().getTopItem();
        if (item != null) {
            item.onBackPressed();
        }
    }

    @Override
    public void onActivityRestarted() {
        if (pageGuard.destroyed) {
            return;
        }
        // Only this empty hook runs on restart; onActivityStarted does the real work.
        onEmptyHook();
    }

    public final void onEmptyHook() {
        // do nothing
    }

    @Override
    public void onActivityResumed() {
        if (pageGuard.destroyed) {
            return;
        }
        ServiceLocator.get(LifecycleBridge.class).onResumed();
        // The bridge sees onResumed before mIsForeground becomes true, so isAvailable still
        // returns false during that call.
        mIsForeground = true;
        if (mapInitialized) {
            resumeAll();
        }
    }

    public final void onPageStart() {
        // isPageReady is cleared here so screenshots are not handled until resumeAll.
        ForegroundMonitor.getInstance().setEnabled(false);
        ResourceCleaner.clean();
        isPageReady = false;
        AppInitializer.initFeatureModules();
        if (screenshotReady) {
            // Skipped until initBroadcastAndScreenshot has set screenshotReady.
            flushTracker();
        }
        registerScreenReceiver();
        // Router start comes before tracker start and push start. resumeAll later resumes them in
        // the same order.
        mPageStack.getRouter().start();
        mTrackerHelper.start();
        PushManager.getInstance().onStart();
    }

    @Override
    public void onActivityPaused() {
        if (pageGuard.destroyed) {
            return;
        }
        ServiceLocator.get(LifecycleBridge.class).onPaused();
        // Before initialization there is no router or tracker helper to pause, so only the bridge
        // is told.
        if (mapInitialized) {
            onPageHide();
        }
    }

    public final void onPageHide() {
        mPageStack.getRouter().pause();
        mTrackerHelper.pause();
    }

    @Override
    public void onActivityDestroyed() {
        if (pageGuard.destroyed) {
            return;
        }
        ServiceLocator.get(LifecycleBridge.class).onStopping();
        // shutdown may end the process through System.exit, so it runs last and only after the
        // layout was built.
        if (mapInitialized) {
            shutdown();
        }
    }

    public final AMap getAMap() {
        // Looks the map up on each call instead of caching it. calculateRoutes treats a null
        // result as no map.
        MapViewProvider mapViewProvider = ServiceLocator.get(MapViewProvider.class);
        return mapViewProvider.getMap();
    }

    @Override
    public void onActivityStopped() {
        if (pageGuard.destroyed) {
            return;
        }
        ServiceLocator.get(LifecycleBridge.class).onStopped();
        if (mapInitialized) {
            onPageStop();
        }
    }

    public final void onPageStop() {
        mPageStack.getRouter().stop();
        mTrackerHelper.stop();
    }

    @Override
    public void onBackPressed() {
        // The bridge sees every back press while the activity is not destroyed. After that an open
        // popup takes the press, and otherwise the top page does.
        if (!pageGuard.destroyed) {
            ServiceLocator.get(LifecycleBridge.class).onBackPressed();
        }
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                // The field is cleared after dismissing, so the next back press goes to the page
                // stack.
                popupWindow = null;
                return;
            }
            if (mapInitialized) {
                handleBack();
            }
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }
    }

    public void initFragments() {
        // All fragments the FragmentManager still holds are removed in one transaction, so none of
        // them sits next to the page manager built below.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.commit();

        // The page hooks are installed before the PageManager exists, so its pages report through
        // these listeners from the start.
        PageHooks.setNoopCallback(new NoopListener());
        PageHooks.setPageLifecycleCallback(new PageLifecycleListener());
        PageHooks.setFlagProvider(new NoopFlagProvider());
        PageHooks.setLifeCycleErrorCallback(new LifeCycleErrorListener());
        PageHooks.setJsLogCallback(new JsLogListener());
        PageHooks.setClassLookup(new ClassResolver());

        fragmentContainer = findViewById(R.id.fragment_container);
        FrameLayout alertContainer = findViewById(R.id.alert_layout);
        // Pages go into fragment_container and alerts into alert_layout through AlertHolder, with
        // AlertPage as the alert page class.
        mPageStack = new PageManager(NewMapActivity.this, fragmentContainer, AlertPage.class, new AlertHolder(alertContainer));
        bindPageManager(mPageStack);

        if (AppFlags.isNewUser()) {
            PrefsProvider prefsProvider = ServiceLocator.get(PrefsProvider.class);
            // An empty stored productId skips the multi-cp opening.
            String productId = prefsProvider.get(StorageKey.save_mult_cp.toString()).getString("productId", "");
            if (!TextUtils.isEmpty(productId)) {
                MultiCpHelper.open(productId);
            }
        }

        SplashController splashHolder = ServiceLocator.get(SplashController.class);
        // A splash page already in the stack removes the static splash background and sets
        // splashVisible to false. This branch relies on splashBg, which initContentView fills in
        // before calling here.
        if (splashHolder.isPageShowing(mPageStack)) {
            splashBg.removeAllViews();
            splashBg.setVisibility(View.GONE);
            splashVisible = false;
        } else if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 0) {
            PageParams params = new PageParams();
            params.put("url", AppConstants.PAGE_URL);
            PageNavigator.open(mPageStack, Ajx3Page.class, params);
        }
    }

    public final void captureScreenshot() {
        // Reports only for the topmost page. A missing or empty stack, or a page type other than
        // the three handled, reports nothing.
        List<Item> pageStack = PageStack.getPages();
        if (pageStack != null && !pageStack.isEmpty()) {
            PageContext context = PageStack.getPageAt(pageStack.size() - 1);
            if (context != null) {
                PageType pageType = context.getPageType();
                if (pageType == PageType.AJX3_PAGE) {
                    Ajx3Page ajx3Page = (Ajx3Page) context;
                    String jsPath = ajx3Page.getAjxView().getAjxContext().getJsPath();
                    // A non-empty PendingUrlHolder takes priority over the AJX page's own JS path.
                    String pathToReport = PendingUrlHolder.getInstance().size() > 0
                            ? PendingUrlHolder.getInstance().getUrl() : jsPath;
                    reportScreenshot(pathToReport);
                } else if (pageType == PageType.WEB_VIEW_PAGE) {
                    WebViewPage webViewPage = (WebViewPage) context;
                    String webUrl = webViewPage.getUrl();
                    reportScreenshot(webUrl);
                } else if (pageType == PageType.NATIVE_DOWNLOAD_PAGE) {
                    reportScreenshot("MultiDownLoadPage");
                }
            }
        }
    }

    public final void initContentView() {
        if (mapInitialized) {
            return;
        }
        // The flag is set before any setup, so a re-entrant call returns at the first check.
        mapInitialized = true;
        active = true;
        // The layout must be set before the findViewById calls below, which return null without
        // it.
        setContentView(R.layout.map_activity);
        splashBg = findViewById(R.id.splash_bg);
        splashMask = findViewById(R.id.mapview_mask);
        PushManager.attachPushLayout(findViewById(R.id.push_layout));
        ImmersiveStatusBarUtil.updateSupportFlag(true);
        if (ServiceLocator.get(UserSettings.class).isDarkMode()) {
            // Both modes use a fully transparent status bar color; only the text mode follows the
            // dark-mode setting.
            ImmersiveStatusBarUtil.setStatusBarDarkMode(NewMapActivity.this, Color.parseColor("#00000000"));
        } else {
            ImmersiveStatusBarUtil.setStatusBarLightMode(NewMapActivity.this, Color.parseColor("#00000000"));
        }

        // Order matters. initFragments reads splashBg, initBroadcastAndScreenshot creates
        // mTrackerHelper, which onPageStart needs, and sctxView must be found before bindMapView
        // attaches to it.
        initFragments();
        initBroadcastAndScreenshot();
        sctxView = findViewById(R.id.sctx_view);
        bindMapView();

        if (DeviceUtils.isFixedOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        splashLayout = findViewById(R.id.splash_layout);
        SplashBinder splashBinder = ServiceLocator.get(SplashBinder.class);
        splashBinder.bindSplash(splashLayout);

        // Runs last, after mIntentDispatcher was created in onActivityCreated, so the launch
        // intent reaches the queue instead of being parked in pendingIntent.
        restoreIntent();
    }

    public final void updateStatusBarFocus(boolean focused) {
        PageContext top = PageStack.getTopPage();
        // Only AbstractBasePage tops get the focus change. The status bar update runs for every
        // top page.
        if (top instanceof AbstractBasePage) {
            AbstractBasePage abstractBasePage = (AbstractBasePage) top;
            abstractBasePage.onActivityFocusChanged(focused);
        }
        ImmersiveStatusBarUtil.onActivityFocused(NewMapActivity.this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mapInitialized) {
            updateStatusBarFocus(hasFocus);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mapInitialized) {
            dispatchConfigChange(newConfig);
        }
    }

    public final void dispatchConfigChange(Configuration newConfig) {
        PageStack.dispatchConfigChange(newConfig);
    }

    @Override
    public RelativeLayout getSctxView() {
        return sctxView;
    }

    @Override
    public void setJsCallback(JsFunctionCallback callback) {
        jsCallback = callback;
    }

    public final void reportScreenshot(String url) {
        // org.json's put removes the key when the value is null, so a null url logs an empty
        // params object instead of throwing.
        JSONObject appParams = new JSONObject();
        try {
            appParams.put("path", url);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        EventStats.log("system", "dri-screenshot-a", appParams);
    }

    private void dispatchIntent(Intent intent) {
        // Runs 150 ms after it was posted, so an activity that is finishing by then drops the
        // intent.
        if (isFinishing()) {
            return;
        }

        final Uri uri = intent.getData();
        // Opaque URIs have no slash after the scheme's colon and are ignored, so pendingIntent
        // stays set for them.
        if (uri != null && !uri.isOpaque()) {
            intent.putExtra("_to_ajx_proxy", true);
            queueIntent(intent);
            // pendingIntent is cleared only after a successful queue.
            pendingIntent = null;
        }
    }

    public final void dispatchPendingIntent() {
        if (mIntentDispatcher == null) {
            return;
        }

        final Intent current = getIntent();
        // The stored pendingIntent is used only when the current intent is null or has neither
        // data nor action. Otherwise nothing is dispatched: restoreIntent has already handled the
        // activity's own intent. The 150 ms delay posts the dispatch on the handler, so shutdown
        // and cleanup can drop it with removeCallbacksAndMessages.
        final Intent validIntent = (pendingIntent != null && (current == null || (current.getData() == null && current.getAction() == null))) ? pendingIntent : null;
        if (validIntent == null) {
            return;
        }
        mHandler.postDelayed(() -> {
            dispatchIntent(validIntent);
        }, 150);

    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            String url = intent.getStringExtra("intent_background_ajx_uri");
            String data = intent.getStringExtra("intent_background_ajx_data");
            // A background AJX URI opens a page and returns at once, so such an intent never
            // reaches the dispatcher.
            if (!TextUtils.isEmpty(url)) {
                PageParams params = new PageParams();
                params.put("url", url);
                params.putString("jsData", data);
                Class<?> target = Ajx3Page.class;
                if (data != null) {
                    try {
                        JSONObject jsonData = new JSONObject(data);
                        if (jsonData.has("validTime") && jsonData.has("timeStamp")) {
                            long validTime = jsonData.optLong("validTime");
                            long timeStamp = jsonData.optLong("timeStamp");
                            // Expiry applies only when both values are positive. For example,
                            // timeStamp 1000, validTime 500 and a current time of 1600 give a
                            // duration of 600, which is over 500, so the page is not opened.
                            if (validTime > 0 && timeStamp > 0) {
                                long nowTime = System.currentTimeMillis();
                                long duration = nowTime - timeStamp;
                                if (duration > validTime) {
                                    return;
                                }
                            }
                        }
                        if (jsonData.has("isDialogPage")) {
                            // getString also accepts a JSON boolean and returns it as text, so
                            // both true and "true" select the dialog page.
                            String value = jsonData.getString("isDialogPage");
                            boolean isDialogPage = !TextUtils.isEmpty(value) && StringUtils.parseBoolean(value);
                            if (isDialogPage) {
                                target = Ajx3DialogPage.class;
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                PageContext top = PageStack.getTopPage();
                // Opens from the top page when one exists, and otherwise from the manager itself,
                // which covers an empty stack.
                if (top != null) {
                    PageNavigator.open(top, target, params);
                } else {
                    PageNavigator.open(mPageStack, target, params);
                }
                return;
            } else {
                // Reached for intents without a background AJX URI, before the dispatcher checks
                // below.
                clearIntentData(intent);
            }
        }

        if (mIntentDispatcher == null) {
            // Before the dispatcher exists, the intent is kept only when it has a non-empty action
            // or a data URI.
            if (intent != null && (!TextUtils.isEmpty(intent.getAction()) || intent.getData() != null)) {
                pendingIntent = intent;
            }
            return;
        }

        if (intent == null) {
            return;
        }

        final Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) {
            return;
        }

        intent.putExtra("_to_ajx_proxy", true);
        queueIntent(intent);
    }

    /**
     * 清除从历史记录启动的意图数据
     * @param intent 意图
     */
    public final void clearIntentData(Intent intent) {
        if (intent != null) {
            int flags = intent.getFlags();
            // This is true exactly when the activity was relaunched from recents.
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                // After this, handleIntent sees an empty action and no data. The intent is then
                // neither stored as pendingIntent nor queued.
                intent.setData(null);
                intent.setAction("");
                intent.putExtras(new Bundle());
            }
        }
    }

    public final void initBroadcastAndScreenshot() {
        mTrackerHelper = new TrackerHelper();
        // Created here but registered only through registerScreenReceiver.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // Screen off stops location unless background location is enabled. Screen on
                    // restarts it only when device location is enabled.
                    if (!ServiceLocator.get(UserSettings.class).isLocateInBackground()) {
                        ServiceLocator.get(LocationService.class).stopLocation();
                    }
                    Tracker.getInstance(NewMapActivity.this).trackEvent(NewMapActivity.this, "screen", "off");
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    if (DeviceUtils.isLocationEnabled()) {
                        ServiceLocator.get(LocationService.class).startLocation();
                    }
                    Tracker.getInstance(NewMapActivity.this).trackEvent(NewMapActivity.this, "screen", "on");
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    String network = NetworkUtils.getNetworkState();
                    Tracker.getInstance(NewMapActivity.this).trackEvent(NewMapActivity.this, "network", network);
                }
            }
        };
        // ScreenshotManager is initialized before getInstance is used below.
        ScreenshotManager.init(getApplication(), ScreenshotConfig.create(this));
        mScreenshotListener = new ScreenshotManager.ScreenshotListener() {
            @Override
            public void onCaptured(String imagePath) {
                // Screenshots are handled only while isPageReady is true. onPageStart clears the
                // flag and resumeAll sets it.
                if (isPageReady) {
                    NewMapActivity.this.captureScreenshot();
                    ConfigProvider configProvider = ServiceLocator.get(ConfigProvider.class);
                    // The cloud switch defaults to true, which shows the native alert. When off,
                    // the JS callback gets the path instead.
                    boolean isOpenScreenshotRemind = configProvider.getBoolean("ajx_cloud_screenshot", true);
                    if (isOpenScreenshotRemind) {
                        AlertHelper.showAlert(
                                NewMapActivity.this.getString(R.string.screenshot_alert_title),
                                NewMapActivity.this.getString(R.string.screenshot_alert_message),
                                NewMapActivity.this.getString(R.string.screenshot_alert_ok)
                        );
                    } else {
                        if (jsCallback != null){
                            JSONObject json = new JSONObject();
                            try {
                                json.put("screenCaptured", true);
                                json.put("imgFilePath", "file://" + imagePath);

                            } catch (JSONException e) {
                                ErrorLogger.log(e);
                            }
                            // The callback runs even if a put failed, with whatever fields were
                            // set.
                            jsCallback.callback(json);
                        }
                    }
                }
            }
        };
        ScreenshotManager.getInstance().addListener(mScreenshotListener);
        ScreenshotManager.getInstance().startWatch();
        // Marks screenshot setup as done, which lets onPageStart flush the tracker.
        screenshotReady = true;
        registerPageListener();
    }

    public final void registerPageListener() {
        // Unregistering first keeps repeated calls from leaving two listeners in PageRegistry.
        unregisterPageListener();
        pageListener = new PageEvents.Listener() {
            @Override
            public void onPageEnter(@NonNull Class<?> pageClass) {
                ScreenshotManager.getInstance().addListener(mScreenshotListener);
                ScreenshotManager.getInstance().startWatch();
                // A page that enters within 500 ms of an exit cancels the pending backgrounded
                // toast.
                mHandler.removeMessages(100);
            }

            @Override
            public void onPageExit(@NonNull Class<?> pageClass) {
                ScreenshotManager.getInstance().stopWatch();
                // If no page enters in the next 500 ms, message 100 reaches ActivityHandler and
                // may show the toast.
                mHandler.sendEmptyMessageDelayed(100, 500);
            }

            @Override
            public void onPageDestroy(@NonNull Class<?> pageClass) {
                // do nothing
            }
        };
        PageRegistry.register(pageListener);
    }

    public final void unregisterPageListener() {
        if (pageListener != null) {
            PageRegistry.unregister(pageListener);
        }
    }

    public final void registerScreenReceiver() {
        if (!receiverRegistered) {
            IntentFilter screenFilter = new IntentFilter();
            screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
            screenFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the activity context, and released only through
            // unregisterScreenReceiver.
            registerReceiver(screenReceiver, screenFilter);
            receiverRegistered = true;
        }
    }

    public final void unregisterScreenReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(screenReceiver);
        }
        // The flag is cleared even when nothing was registered.
        receiverRegistered = false;
    }

    public final void bindMapView() {
        MapViewProvider mapViewProvider = ServiceLocator.get(MapViewProvider.class);
        mapViewProvider.attachMapView(sctxView);
    }

    public final void flushTracker() {
        Tracker.getInstance(this).flush();
    }

    private void hideSplash() {
        // Clears the splash visuals. splashVisible is set to true afterward in every case, and
        // only a prior true value tells the controller to drop the splash.
        splashBg.setBackgroundColor(Color.parseColor("#00000000"));
        splashBg.removeAllViews();
        splashBg.setVisibility(View.GONE);
        splashMask.setImageDrawable(null);
        if (splashVisible) {
            SplashController splashHolder = ServiceLocator.get(SplashController.class);
            splashHolder.setSplash(false);
        }
        splashVisible = true;
    }

    public final void updateSplash() {
        if (splashMask != null && splashMask.getVisibility() != View.GONE) {
            // Posted through the mask view, not mHandler, so removeCallbacksAndMessages in
            // shutdown and cleanup does not cancel it. Runs only while the mask is not GONE.
            splashMask.postDelayed(this::hideSplash, 400);

            // setSplash(false) is called here only when the mask has no drawable and splashVisible
            // is true, because && stops at the first false.
            if (splashMask.getDrawable() == null && splashVisible
                    && ServiceLocator.get(SplashController.class).setSplash(false)) {
                splashVisible = true;
            }
        }
    }

    public static boolean isRouteSearchEnabled() {
        boolean enabled = false;
        try {
            ConfigProvider configProvider = ServiceLocator.get(ConfigProvider.class);
            // The config value is JSON whose verifyConfig field is itself a JSON string. For
            // example, a verifyConfig of {"leak_routeSearch_sw_2":1} gives true, while any other
            // value, a missing key or a parse failure gives false.
            JSONObject root = new JSONObject(configProvider.getString("ajx_cloud_nativeDepend", ""));
            String verifyConfig = root.optString("verifyConfig");
            int routeSearchEnabled = new JSONObject(verifyConfig).optInt("leak_routeSearch_sw_2", 0);
            enabled = routeSearchEnabled == 1;
        } catch (Exception e) {
            // no-op, default to disabled
        }
        return enabled;
    }

    @Override
    public void onAjxContextShown(IAjxContext ajxContext) {
        // From now on queueIntent dispatches at once instead of queuing.
        isAjxShown = true;
        JsBridge.getInstance().notifyShown();
        ServiceLocator.get(LifecycleBridge.class).dispatchEvent(null, "onAjxShow", null);
        PageContext top = PageStack.getTopPage();
        // Remote package type 1 fades the splash through updateSplash, and only when a top page
        // exists. Other types drop the splash views at once.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            if (top != null) {
                updateSplash();
                SplashController splashHolder = ServiceLocator.get(SplashController.class);
                splashHolder.setSplash(true);
            }
        } else {
            splashBg.setBackgroundColor(Color.parseColor("#00000000"));
            splashMask.setImageDrawable(null);
            splashBg.removeAllViews();
            splashBg.setVisibility(View.GONE);
        }

        AppInitializer.initGuideModules();
        if (!pendingIntents.isEmpty()) {
            // Only the oldest queued intent is dispatched here. Later arrivals go straight to the
            // dispatcher because isAjxShown is now true.
            mIntentDispatcher.dispatch(pendingIntents.poll());
        }
    }

    public final boolean dispatchKeyToPage(int keyCode, KeyEvent event) {
        PageContext top = PageStack.getTopPage();
        if (top instanceof AbstractBasePage) {
            AbstractBasePage abstractBasePage = (AbstractBasePage) top;
            // The page's return value decides whether onKeyDown consumes the key. Other top pages
            // let super handle it.
            return abstractBasePage.handleKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mapInitialized && dispatchKeyToPage(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (!ServiceLocator.get(StartupChecker.class).isInitialized()) {
            // Uses super.startActivity to skip this class's override, which could reroute
            // app-scheme intents.
            Intent intent = new Intent(this, SplashActivity.class);
            super.startActivity(intent);
            finish();
            return;
        }

        AMapAppGlobal.setNewMapActivity(this);
        CurrentActivityHolder.setActivity(this);
        // The dispatcher is created before the guard and first-run checks, so it exists even when
        // those return early.
        mIntentDispatcher = new IntentDispatcher(this);

        if (pageGuard.isGuarded()) {
            return;
        }

        if (isFirstRun) {
            AppState.restart(this);
            finish();
            // On a first run, the app restarts, the activity finishes and the process exits before
            // any layout is built.
            System.exit(0);
            return;
        }

        // The bridge gets onCreate before the layout is built.
        ServiceLocator.get(LifecycleBridge.class).onCreate(this, savedInstanceState);
        initContentView();
    }

    public final void forwardIntent(Intent intent) {
        // Goes straight to the dispatcher, without waiting for an AJX context.
        mIntentDispatcher.dispatch(intent);
    }

    public final void queueIntent(Intent intent) {
        if (isAjxShown) {
            mIntentDispatcher.dispatch(intent);
        } else {
            // Before AJX is shown, intents without a data URI are dropped instead of queued.
            if (intent != null && intent.getData() != null) {
                pendingIntents.add(intent);
            }
        }
    }

    public final void restoreIntent() {
        // Does nothing after shutdown or cleanup has cleared active.
        if (!active) {
            return;
        }
        handleIntent(getIntent());
        // handleIntent handles the activity's own intent first. The parked pendingIntent is then
        // used only if that intent carried no data or action.
        dispatchPendingIntent();
    }

    @Override
    public void onExitPageStack(String path) {
        if (pageGuard.destroyed) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // The page path is passed to the bridge as the path entry of a bundle.
        ServiceLocator.get(LifecycleBridge.class).dispatchEvent(null, "exitPageStack", bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (pageGuard.destroyed) {
            return;
        }
        ServiceLocator.get(LifecycleBridge.class).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addResultListener(ResultDispatcher.Listener listener) {
        ResultDispatcher.dispatch(this, listener);
    }

    @Override
    public void exitApp() {
        // Statistics are flushed before teardown, and the process is ended last with System.exit.
        StatsManager.getInstance().flush();
        ServiceLocator.get(SplashController.class).reset();
        if (mIntentDispatcher != null && mIntentDispatcher.isReady()) {
            OverlayManager.setCallback(null);
        }
        cleanup();
        finish();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Kills the package's background processes before this process exits.
        mActivityManager.killBackgroundProcesses(getPackageName());
        System.exit(0);
    }

    /**
     * This always clears pending handler work and the page listener. On first run it returns
     * there. Otherwise it destroys the page stack, stops the AJX service and ends the process.
     */
    public final void shutdown() {
        ProcessCleaner.cleanup();
        active = false;
        mHandler.removeCallbacksAndMessages(null);

        unregisterPageListener();
        unregisterScreenReceiver();
        if (isFirstRun) {
            return;
        }
        // The router is destroyed and the AJX service stopped before the process exits, so nothing
        // later reads the nulled tracker helper.
        mPageStack.getRouter().destroy();
        mTrackerHelper = null;
        Ajx.getInstance().stopService(AppConstants.SERVICE_ID);
        System.exit(0);
    }

    /**
     * Always returns true. Unlike shutdown, it leaves the screen receiver and page listener
     * registered.
     */
    public boolean cleanup() {
        active = false;
        ServiceLocator.get(ToastNotifier.class).cancel();
        mHandler.removeCallbacksAndMessages(null);

        OverlayManager.clearAll();
        OverlayManager.setCallback(null);

        // The cache is cleared only for remote package type 1.
        if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
            CacheCleaner.clear();
        }

        ServiceLocator.get(LocationService.class).release();
        ServiceLocator.get(NaviEngineBridge.class).onNaviStop();

        ScreenshotManager.getInstance().stopWatch();
        return true;
    }

    public void hideLastChild() {
        // Hides the most recently added child of the page container. An empty or missing container
        // is left as is.
        if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
            View top = fragmentContainer.getChildAt(fragmentContainer.getChildCount() - 1);
            top.setVisibility(View.GONE);
        }
    }

    public void calculateRoutes(RouteRecord record, AMap map, List<LatLonPoint> via) {
        // Returns only when neither the given map nor the looked-up map is available; otherwise
        // the given map takes priority below.
        if (map == null && getAMap() == null) {
            return;
        }

        routeRecords.add(record);
        RouteRecord latest = null;
        long maxTime = 0;
        // maxTime starts at 0, so records with times of 0 or less never raise it.
        for (RouteRecord r : routeRecords) {
            if (r.time > maxTime) {
                maxTime = r.time;
            }
        }
        // Every record not at the newest time is cancelled. For times 10, 20 and 20, maxTime is
        // 20, latest becomes the last 20 record, and only the 10 record is stopped. If all times
        // are negative, none match 0, all are cancelled and latest stays null.
        for (RouteRecord r : routeRecords) {
            if (r.time != maxTime) {
                // A pending search is cancelled through its callback, which flags the record. A
                // drawn overlay is flagged and stopped here.
                if (r.needSearch) {
                    if (r.searchCallback != null) {
                        r.searchCallback.onTimeout();
                    }
                } else {
                    if (r.overlay != null) {
                        r.removed = true;
                        r.cancelled = true;
                        r.overlay.stop();
                    }
                }
            } else {
                latest = r;
            }
        }

        // Both branches remove every record flagged removed. Only the way the list is walked
        // differs.
        if (isRouteSearchEnabled()) {
            Iterator<RouteRecord> iterator = routeRecords.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().removed) {
                    iterator.remove();
                }
            }
        } else {
            for (int i = 0; i < routeRecords.size(); i++) {
                RouteRecord cleanup = routeRecords.get(i);
                if (cleanup.removed) {
                    routeRecords.remove(cleanup);
                    i--;
                }
            }
        }

        if (latest == null) {
            return;
        }

        // Records that need no search are drawn straight from their stored points, with no
        // DrivePath.
        if (!latest.needSearch) {
            AMap targetMap = map != null ? map : getAMap();
            RouteOverlay overlay = new RouteOverlay(targetMap, null,
                    latest.fromPoint, latest.toPoint, latest.waypoints,
                    latest.strategy, latest.routeOptions, latest.routeStyle);
            latest.overlay = overlay;
            overlay.init();
            overlay.setMarkers(latest.startIcon, latest.endIcon, latest.passIcon, latest.label);
        } else {
            AMap targetMap = map != null ? map : getAMap();
            // The callback links itself to the record, so later calls can cancel it through
            // onTimeout.
            RouteSearchCallback callback = new RouteSearchCallback(latest, targetMap);
            RoutePlanner planner = new RoutePlanner(AMapAppGlobal.getApplication());
            planner.getRouteSearch().setRouteSearchListener(callback);
            RouteSearch.FromAndTo fromTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(latest.fromPoint.latitude, latest.fromPoint.longitude),
                    new LatLonPoint(latest.toPoint.latitude, latest.toPoint.longitude));
            // Waypoints are passed only when via is non-empty.
            RoutePlanner.DriveQuery query = via.size() > 0
                    ? new RoutePlanner.DriveQuery(fromTo, 1, via, null, "")
                    : new RoutePlanner.DriveQuery(fromTo, 1, null, null, "");
            query.setExtensions("all");
            // The search is asynchronous. Its result arrives in
            // RouteSearchCallback.onDriveRouteSearched.
            planner.getRouteSearch().calculateDriveRouteAsyn(query.getQuery());
        }
    }

    /**
     * 取消早于指定时间的路线规划
     */
    public void cancelRoutesBefore(long time) {
        for (RouteRecord r : routeRecords) {
            // Only records older than the given time are touched. Those with a search callback are
            // cancelled through onTimeout, which flags them, and the rest only have their overlay
            // stopped, without a flag.
            if (r.time < time) {
                if (r.searchCallback != null) {
                    r.searchCallback.onTimeout();
                    continue;
                }
                if (r.overlay != null) {
                    r.overlay.stop();
                }
            }
        }
        // Pruning here runs only when route search is enabled. Otherwise flagged records stay
        // until calculateRoutes prunes them.
        if (isRouteSearchEnabled()) {
            Iterator<RouteRecord> iterator = routeRecords.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().removed) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false means the search key starts no search UI.
        return false;
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Returning null from this callback means no action mode is started for this window.
        return null;
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            if (intent != null) {
                Uri data = intent.getData();
                // Intents whose data uses the app's own scheme go to the dispatcher instead of the
                // system. All others are started normally.
                if (data != null && SchemeUtils.isAppScheme(data.getScheme())) {
                    forwardIntent(intent);
                    return;
                }
            }
            super.startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onActivityStarted() {
        // The global activity is updated even when the guard reports destroyed.
        AMapAppGlobal.setActivity(this);
        if (pageGuard.destroyed) {
            return;
        }
        ServiceLocator.get(LifecycleBridge.class).onStarted();
        ActivityMonitor.getInstance().onActivityStarted();
        // Cleared on each start. onActivityResumed sets it again.
        mIsForeground = false;
        if (mapInitialized) {
            onPageStart();
        }
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
        if (!pageGuard.destroyed) {
            ServiceLocator.get(LifecycleBridge.class).onNewIntent(intent);
        }
        // A new intent during a cold launch switches the launch flags to a hot launch.
        if (AppFlags.isColdLaunch()) {
            AppFlags.setHotLaunch(true);
            AppFlags.setColdLaunch(false);
        }
        // Before the layout exists, the intent goes to the superclass instead of this class's
        // intent handling.
        if (mapInitialized) {
            handleIntent(intent);
        } else {
            super.onActivityNewIntent(intent);
        }
    }

    @Override
    public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        if (!pageGuard.destroyed) {
            ServiceLocator.get(LifecycleBridge.class).onActivityResult(requestCode, resultCode, data);
        }
        // The result fans out to the scheme test module, the result dispatcher and the top page.
        // Settings and overlay request codes also go to their own modules.
        ModuleSchemeTest.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        ResultDispatcher.onActivityResult(requestCode, resultCode, data);
        PageContext top = PageStack.getTopPage();
        if (top instanceof AbstractBasePage) {
            ((AbstractBasePage) top).handleActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == ModuleAmapApp.REQUEST_SETTINGS) {
            ModuleAmapApp.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
        } else if (requestCode == ModuleFloatingWindow.REQUEST_OVERLAY) {
            ModuleFloatingWindow.onActivityResult(requestCode);
        }
    }

    @Override
    public void handleSchemeIntent(Intent intent) {
        forwardIntent(intent);
    }

    @Override
    public void enqueueSchemeIntent(Intent intent) {
        // Goes through queueIntent, so it waits for AJX when not yet shown, unlike
        // handleSchemeIntent.
        queueIntent(intent);
    }

    public static class PageLifecycleListener implements PageHooks.PageLifecycleCallback {
        @Override
        public void onPageChanged(PageBase page) {
            // Only pages that are PageContext instances are logged.
            if (!(page instanceof PageContext)) {
                return;
            }
            PageContext top = (PageContext) page;
            PageLogger.logPage(top);
        }
    }

    public static class LifeCycleErrorListener implements PageHooks.LifeCycleErrorCallback {
        @Override
        public void onLifeCycleError(String message, JSONObject jsonObject) {
            EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
            eventLogger.logEvent("lifeCycleError", jsonObject);
        }
    }

    public static class NoopFlagProvider implements PageHooks.FlagProvider {
        @Override
        public boolean isEnabled() {
            // Always reports the flag as disabled.
            return false;
        }
    }

    public static class NoopListener implements PageHooks.NoopCallback {
    }

    public static class JsLogListener implements PageHooks.JsLogCallback {
        @Override
        public void onLog(String code, String msg, String extra) {
            EventLogger eventLogger = ServiceLocator.get(EventLogger.class);
            // Passes an empty string as the third field of the JS log event.
            eventLogger.logJsEvent(code, msg, "", extra);
        }
    }

    public static class ClassResolver implements PageHooks.ClassLookup {
        @Override
        public Class<?> findClass(String identifier) {
            // The SchemeAction registry is checked first. The app context's action provider is
            // used only on a miss, and the result is null if neither finds the class.
            Class<?> resolved = ClassRegistry.of(SchemeAction.class).find(identifier);
            if (resolved == null) {
                AppProvider appProvider = ServiceLocator.get(AppProvider.class);
                AppContext appContext = appProvider.getAppContext();
                if (appContext != null) {
                    return appContext.getActionProvider().resolve(identifier);
                }
            }
            return resolved;
        }
    }

    public static class ActivityHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a finished activity alive.
         */
        public WeakReference<NewMapActivity> activityRef;

        public ActivityHandler(NewMapActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewMapActivity activity = this.activityRef != null ? this.activityRef.get() : null;
            // Only message 100 is handled, and only while the activity is still referenced.
            if (activity == null || msg.what != 100) {
                return;
            }
            // 应用切到后台后的提示
            Activity topActivity = AMapAppGlobal.getTopActivity();
            // The toast shows only when this activity is still the top activity and the cloud
            // switch, which defaults to true, is on.
            if (topActivity instanceof NewMapActivity) {
                ConfigProvider configProvider = ServiceLocator.get(ConfigProvider.class);
                if (configProvider.getBoolean("ajx_cloud_appSwitch", true)) {
                    ToastNotifier toast = ServiceLocator.get(ToastNotifier.class);
                    String appName = topActivity.getResources().getString(R.string.app_name);
                    toast.show(appName + "已进入后台");
                }
            }
        }
    }

    public class RouteSearchCallback implements RouteSearch.OnRouteSearchListener {
        public RouteOverlay overlay;
        public RouteRecord record;
        public AMap map;

        public RouteSearchCallback(RouteRecord record, AMap map) {
            this.record = record;
            // Storing itself on the record lets calculateRoutes and cancelRoutesBefore reach this
            // callback through the record.
            record.searchCallback = this;
            this.map = map;
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // Results for a cancelled record are dropped, so a superseded search draws nothing.
            if (record == null || record.cancelled) {
                return;
            }
            if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                return;
            }
            // Only the first returned path is drawn.
            DrivePath path = result.getPaths().get(0);
            if (path == null) {
                return;
            }
            overlay = new RouteOverlay(map, path,
                    record.fromPoint, record.toPoint, record.waypoints,
                    record.strategy, record.routeOptions, record.routeStyle);
            overlay.prepare();
            overlay.init();
            overlay.show();
            overlay.update();
            overlay.setLabels(record.startIcon, record.endIcon, record.passIcon, record.label);
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        }

        public void onTimeout() {
            // The record is flagged only while the list is non-empty. The overlay is stopped only
            // if a result has already drawn one.
            if (routeRecords.size() > 0 && record != null) {
                record.removed = true;
                record.cancelled = true;
            }
            if (overlay != null) {
                overlay.stop();
            }
        }
    }
}
