/*
 * Tests the security driver. The singleton SecurityManager fetches a model config from
 * MockWebServer URLs stored in the app_config preferences, starts SecurityDefenceService, and
 * while a recording session is active forwards sensor, location, order, app-state, audio and ASR
 * data to it. Both objects are singletons that outlive a test, so setUp resets each field the
 * tests read and builds a fresh AppDependencies around a RecordingBus and CityOrderInfo. Results
 * are checked in three places: sdk.received entries tagged with a kind string, event-logger lines
 * in ShadowLog, and requests the server recorded. Background work is awaited with waitFor, which
 * polls while idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Looper;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.service.SecurityDefenceService;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SecurityManagerTest {
    /**
     * A config answer with code 1 and ASR switched on.
     */
    static final String OK = "{\"code\":1,\"data\":{\"openASR\":true}}";
    /**
     * Each tracker call is stored as its first three arguments joined by spaces; the fourth
     * argument is dropped.
     */
    final List<String> tracked = new CopyOnWriteArrayList<>();
    Application app;
    MockWebServer server;
    SecurityManager sm;
    SecurityDefenceService sdk;
    CityOrderInfo city;
    RecordingBus bus;
    AppDependencies deps;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Replaces the registered tracker, so calls land in tracked.
        ServiceLocator.registerInstance(StatisticsTracker.class, (a, b, c, d) -> tracked.add(a + " " + b + " " + c));
        ServiceLocator.get(PreferenceStore.class).putString("token", "t");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setMemory(app, 1024);
        server = new MockWebServer();
        server.start();
        // commit writes synchronously, so both URLs are in place before SecurityManager reads
        // them.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("security_config_url", server.url("/config").toString())
                .putString("security_report_url", server.url("/report").toString()).commit();
        sm = SecurityManager.getInstance();
        // Chained assignment resets five singleton flags to false in one statement.
        sm.initialized = sm.loaded = sm.serviceActive = sm.tokenExpired = sm.asrEnabled = false;
        sm.memoryAvailable = true;
        sm.securityConfig = null;
        sm.recordListener = null;
        sm.configMonitor = null;
        sm.sensorRecorder = null;
        sm.audioRecordSequenceInfo = null;
        sm.lastActiveTime = sm.activeRetryCount = 0;
        sm.retryRequestCount.set(0);
        sm.deleteModelCount.set(0);
        // Cleared because activation fills this map and a stop is expected to empty it.
        sm.orderInfoHashMap.clear();
        sdk = SecurityDefenceService.getInstance();
        sdk.received.clear();
        sdk.config = null;
        city = new CityOrderInfo(app);
        ServiceLocator.get(LocationService.class).setCityCode("110000");
        bus = new RecordingBus();
        deps = new AppDependencies(new StatusReporterImpl(), new ConfigHolderImpl(), bus, city,
                new AudioStatusMonitorImpl(), new SdkEventSinkImpl(), new DataStore());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ServiceLocator.get(PreferenceStore.class).remove("token");
    }

    /**
     * Converts megabytes to bytes by shifting left 20. For example, 100 becomes 104857600 bytes of
     * free memory against a total of 4096 MB.
     */
    static void setMemory(Application app, long availMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availMb << 20;
        info.totalMem = 4096L << 20;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about five seconds. It idles the main looper
     * each round so posted callbacks can run, then asserts the condition.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The app's log lines of that tag. */
    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(entry -> entry.msg).collect(Collectors.toList());
    }

    /** The driver's events of that action, as the app's event log wrote them ("security {k=v, ...}"). */
    static List<String> events(String action) {
        // The "(?s)" flag lets the pattern span line breaks. The action must open the map or
        // follow ", ", and be followed by "," or "}", so "security {status=0, action=init}"
        // matches events("init") but a longer action name that starts with "init" does not.
        return log(EventLoggerImpl.TAG).stream().filter(m -> m.matches("(?s)security \\{(.*, )?action=" + action + "[,}].*"))
                .collect(Collectors.toList());
    }

    static boolean hasEvent(String action, String key, String value) {
        // The key must follow "{" or a space. For example, hasEvent("init", "status", "0") finds
        // "status=0" as the first or a later entry of an init event.
        return events(action).stream().anyMatch(m -> m.contains("{" + key + "=" + value) || m.contains(" " + key + "=" + value));
    }

    static long statusReports() {
        return log(EventLoggerImpl.TAG).stream().filter(m -> m.startsWith("securityStatus ")).count();
    }

    /**
     * Keeps only entries whose first element equals kind; the payload sits at index 1 and beyond.
     */
    List<Object[]> received(String kind) {
        List<Object[]> list = new ArrayList<>();
        for (Object[] entry : sdk.received) {
            if (kind.equals(entry[0])) {
                list.add(entry);
            }
        }
        return list;
    }

    /** Loaded with ASR on, as after a good config answer, then one recording started. */
    void startRecording(String orderId) throws InterruptedException {
        // Sets the fields init would set directly, then passes an HTTP 200 status with the OK body
        // to the SDK start, as after a good fetch.
        sm.context = app;
        sm.dependencies = deps;
        sm.initialized = true;
        sm.startSecuritySdk(200, OK, true);
        waitFor(() -> sm.loaded);
        bus.onRecordStart(orderId);
        waitFor(() -> sm.serviceActive);
    }

    @Test
    public void appStartStartsBothDriversWithTheAppsCityStateAndFixes() throws Exception {
        // CroManager is a singleton, so its init flag and listeners are reset before the splash
        // starts it again.
        CroManager cro = CroManager.getInstance();
        cro.hasInited = false;
        cro.recordListener = null;
        cro.pcmConsumer = null;
        int[] reads = {0};
        // The first read fills the whole buffer and every later read returns 0, giving one chunk
        // of sample data.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return reads[0]++ == 0 ? size : 0;
            }
        });
        server.enqueue(new MockResponse().setBody(OK));
        ServiceLocator.get(LocationService.class).setCityCode("330100");
        // Creating the splash is expected to start init with the application context and fetch
        // /config.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertSame(app, sm.context);
        assertEquals("/config", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        waitFor(() -> sm.loaded && hasEvent("uploadSdkInfo", "sdkVersion", "1.0.0"));

        sm.getRecordingBus().onRecordStart("o1");
        waitFor(() -> sm.serviceActive);
        // Waits until CroManager logs detection for order o1, showing recorded audio reached it.
        waitFor(() -> log("CroManager").stream().anyMatch(l -> l.startsWith("CroManager#detect orderId：o1, sample:")));

        // The map activity is built from the splash's next started intent. Pausing, stopping and
        // starting it again should leave appState values 1 and then 2 as the last two entries.
        ActivityController<NewMapActivity> map =
                Robolectric.buildActivity(NewMapActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        map.pause().stop();
        map.start();
        List<Object> states = received("appState").stream().map(entry -> entry[1]).collect(Collectors.toList());
        assertEquals(Arrays.asList(1, 2), states.subList(states.size() - 2, states.size()));
        Location fix = new Location("gps");
        ((AndroidLocationService) ServiceLocator.get(LocationService.class)).onFix(fix);
        assertEquals(fix, ((GpsInfo) received("gps").get(0)[1]).location);
        sm.getRecordingBus().onRecordStop("o1");
    }

    @Test
    public void initFetchesTheModelConfigAndStartsTheSdk() throws Exception {
        server.enqueue(new MockResponse().setBody(OK));
        sm.init(app, deps);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // The token comes from the preference set in setUp. The model MD5 is sent as an empty
        // string.
        assertEquals("t", body.getString("token"));
        assertEquals("1.0.0", body.getString("sdkVersion"));
        assertEquals("", body.getString("modelMd5"));
        waitFor(() -> sm.loaded);
        assertTrue(sm.initialized && sm.asrEnabled && sdk.config.asrSampleInfo.enable);
        assertEquals(200, sdk.config.delegate.serverConfig.code);
        assertEquals(8000, sdk.config.recorderAttributes.sampleRate);
        assertTrue(hasEvent("init", "status", "0") && hasEvent("getConfig", "status", "0"));
        // Returns false once initialization has already happened.
        assertFalse(sm.tryInit());
        // Calling onLoad a second time must not produce a second activation event.
        sdk.config.delegate.callback.onLoad();
        bus.onRecordStart("o1");
        waitFor(() -> sm.serviceActive);
        assertEquals(1, events("security_service_active").size());
    }

    @Test
    public void initIsRefusedWithoutCityCodeOrCloudSwitch() throws Exception {
        // An empty city code gives init status 2 and leaves the manager uninitialized.
        ServiceLocator.get(LocationService.class).setCityCode("");
        sm.init(app, deps);
        waitFor(() -> hasEvent("init", "status", "2"));
        assertFalse(sm.initialized);

        sm.securityConfig = null;
        // A cloud config with cloudEnable false gives init status 1 and one status report, and no
        // request reaches the server.
        app.getSharedPreferences(StorageKey.APP_Cloud_Config.toString(), Context.MODE_PRIVATE).edit()
                .putString("ajx_cloud_securityConfig", "{\"cloudEnable\":false}").commit();
        sm.initOrRetry();
        assertTrue(hasEvent("init", "status", "1"));
        assertEquals(1, statusReports());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void configAnswersRetryOnceThenStartWithoutAsr() throws Exception {
        // Three queued answers: 1006, then 7, then HTTP 500. The first sets tokenExpired and logs
        // no getConfig event.
        server.enqueue(new MockResponse().setBody("{\"code\":1006}"));
        server.enqueue(new MockResponse().setBody("{\"code\":7}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        sm.init(app, deps);
        waitFor(() -> sm.tokenExpired);
        assertTrue(events("getConfig").isEmpty());

        // The retry uses the other two answers, three requests in all. It then starts the SDK with
        // ASR off and server code -1, logging getConfig status 5 and a reqConfigError 7 track.
        sm.initOrRetry();
        waitFor(() -> sdk.config != null);
        assertEquals(3, server.getRequestCount());
        assertTrue(tracked.contains("securityReqConfig reqConfigError 7"));
        assertTrue(hasEvent("getConfig", "status", "5"));
        assertFalse(sdk.config.asrSampleInfo.enable);
        assertEquals(-1, sdk.config.delegate.serverConfig.code);
        assertEquals(1, statusReports());

        sdk.config = null;
        // A body that is not JSON is expected to give init status 6 with the JSONException class
        // in msg, and ASR stays off.
        server.enqueue(new MockResponse().setBody("not json"));
        sm.requestModelAndConfig();
        waitFor(() -> sdk.config != null);
        assertTrue(events("init").stream().anyMatch(e -> e.contains("status=6") && e.contains("msg=org.json.JSONException")));
        assertFalse(sm.asrEnabled);
    }

    @Test
    public void recordingSessionForwardsLiveDataOnlyWhileActive() throws Exception {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Registering an accelerometer gives the sensor recorder a real sensor to listen to once
        // the session starts.
        sensors.addSensor(accelerometer);
        city.orderId = "o1";
        city.orderState = 3;
        startRecording("o1");
        assertTrue(hasEvent("security_service_active", "action", "security_service_active"));
        assertTrue(tracked.contains("securityActiveSucc activeSucc 0"));
        OrderInfo order = (OrderInfo) received("order").get(0)[1];
        assertEquals("o1", order.orderId);
        assertEquals(3, order.state);

        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0.1f, 9.8f, 0.2f}).build());
        // A gyroscope array of two values and a null magnetometer reading are not forwarded, so
        // only the accelerometer entry adds to the order entries.
        sm.sensorListener.onGyroscope(new float[2]);
        sm.sensorListener.onMagnetometer(null);
        assertEquals(9.8f, ((float[]) received("accelerometer").get(0)[1])[1], 0f);
        assertEquals(1, sdk.received.size() - received("order").size());
        Location location = new Location("gps");
        sm.onLocationChanged(location);
        assertEquals(location, ((GpsInfo) received("gps").get(0)[1]).location);
        sm.onActivityStarted();
        assertEquals(2, received("appState").get(0)[1]);
        // Reporting state 3 again adds no entry, while the change to 4 does, for two order entries
        // in total.
        sm.onOrderStateChanged("o1", 3);
        sm.onOrderStateChanged("o1", 4);
        assertEquals(2, received("order").size());

        // Stopping the recording unregisters the sensor recorder, clears the order map and stops
        // forwarding. After that, sensor and activity events leave sdk.received unchanged, and
        // activeRetryCount reads 1.
        bus.onRecordStop("o1");
        waitFor(() -> !sm.serviceActive);
        assertFalse(sensors.hasListener(sm.sensorRecorder));
        assertTrue(sm.orderInfoHashMap.isEmpty());
        int before = sdk.received.size();
        sm.sensorListener.onAccelerometer(new float[3]);
        sm.onActivityStopped();
        assertEquals(before, sdk.received.size());
        assertEquals(1, sm.activeRetryCount);

        // With 100 MB free, a new recording is expected to be refused. The sdkActiveRes message
        // shows total and free memory in bytes and a limit of 200, and active reports status 1.
        setMemory(app, 100);
        int activations = events("security_service_active").size();
        bus.onRecordStart("o2");
        assertEquals(activations, events("security_service_active").size());
        assertTrue(hasEvent("sdkActiveRes", "msg", "totalMem:" + (4096L << 20) + ",availMem:" + (100L << 20) + ",mmLimitAnd:200"));
        assertTrue(hasEvent("active", "status", "1"));
    }

    @Test
    public void audioAndAsrSamplesAndCroAsrResults() throws Exception {
        startRecording("o1");
        AudioSegment segment = new AudioSegment(new byte[640], 1, 1000, 2000);
        // Before any sequence info is set, audio data is not forwarded.
        sm.putAudioData(segment);
        assertTrue(received("audio").isEmpty());
        sm.setAudioSequenceInfo("{\"orderId\":\"o1\",\"segmentCount\":4}");
        sm.putAudioData(segment);
        sm.putAsrSampleData(segment);
        Object[] audio = received("audio").get(0);
        // Elements 2 to 5 of the audio entry are 1, 1000, 2000 and 5; the index 5 follows sequence
        // info with segmentCount 4.
        assertEquals(List.of(1, 1000L, 2000L, 5), List.of(audio).subList(2, 6));
        Object[] asr = received("asrSample").get(0);
        // The ASR sample's data id begins with the order id and an underscore. Its extras carry
        // the city code as adcode, segmentIndex 5, and the segment's 2000 as ts.
        assertTrue(((String) asr[6]).startsWith("o1_"));
        JSONObject extras = (JSONObject) asr[7];
        assertEquals("110000", extras.getString("adcode"));
        assertEquals(5, extras.getInt("segmentIndex"));
        assertEquals(2000, extras.getLong("ts"));

        sm.registerCroListener();
        CroConfigManager results = CroManager.getInstance().croConfigManager;
        // The context field is itself a JSON string, hence the doubled escaping. Its ccrcResults
        // give dataId d1, result "hi" and ts 123.
        results.onResult("{\"context\":\"{\\\"ccrcResults\\\":{\\\"dataId\\\":\\\"d1\\\",\\\"extras\\\":{\\\"ts\\\":123},"
                + "\\\"localCroAsr\\\":{\\\"asr_res\\\":{\\\"result\\\":\\\"hi\\\"}}}}\"}");
        // A result without localCroAsr forwards nothing, and SecurityManager logs the message the
        // final assertion looks for.
        results.onResult("{\"context\":\"{\\\"ccrcResults\\\":{\\\"dataId\\\":\\\"d2\\\"}}\"}");
        sm.unregisterCroListener();
        assertEquals(1, received("asrResult").size());
        assertEquals(List.of("asrResult", "d1", "hi", 123L), List.of(received("asrResult").get(0)));
        assertTrue(log("SecurityManager").stream().anyMatch(l -> l.contains("CRO ASR识别结果解析异常")));
    }

    @Test
    public void asrDisabledReportCarriesTheReason() throws Exception {
        String info = "{\"orderId\":\"o1\",\"segmentCount\":4,\"title\":\"x\"}";
        sm.dependencies = deps;
        sm.initialized = sm.asrEnabled = true;
        // The sender is started so the reports this method queues are actually posted to /report.
        RequestSender.start();
        // Five calls run under changing loaded, memory and active flags, with one body that is not
        // JSON. Exactly three reports should arrive, with statuses 1, 2 and 3 in some order, and
        // the 200 ms poll confirms no fourth.
        sm.setAudioRecordAsrDisable(info);
        sm.loaded = true;
        sm.memoryAvailable = false;
        sm.setAudioRecordAsrDisable(info);
        sm.memoryAvailable = true;
        sm.setAudioRecordAsrDisable(info);
        sm.serviceActive = true;
        sm.setAudioRecordAsrDisable(info);
        sm.setAudioRecordAsrDisable("not json");
        Set<Integer> reasons = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/report", request.getPath());
            JSONObject report = new JSONObject(request.getBody().readUtf8());
            // The report's token field carries the order id, and quantity is 5 for a segmentCount
            // of 4.
            assertEquals("o1", report.getString("token"));
            assertEquals("x", report.getString("title"));
            assertEquals(5, report.getInt("quantity"));
            assertEquals("ASR", report.getString("thumbnailUrl"));
            assertFalse(report.getBoolean("enabled"));
            reasons.add(report.getInt("status"));
        }
        assertEquals(Set.of(1, 2, 3), reasons);
        assertNull(server.takeRequest(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void error1002DeletesTheModelDirectoryOnce() throws Exception {
        sm.dependencies = deps;
        sm.serviceActive = true;
        File model = new File(SecurityFileManager.getInstance().getModelDir(), "model.bin");
        FileUtil.createFile(model);
        assertNotNull(SecurityFileManager.getInstance().getModelMd5());
        // The first 1002 error deactivates the service and deletes the whole model directory.
        sm.securityCallback.onError(1002, "x");
        assertFalse(sm.serviceActive);
        assertFalse(model.getParentFile().exists());
        FileUtil.createFile(model);
        // After the file is recreated, a second 1002 leaves it in place; deletion happens once.
        sm.securityCallback.onError(1002, "x");
        assertTrue(model.exists());
    }
}
