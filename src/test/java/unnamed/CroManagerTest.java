/*
 * Drives the CroManager singleton through setup, recording activation, sample detection, the
 * low-memory fallback, init retries and the stale refresh, with a MockWebServer receiving reports.
 * Because the singleton persists across tests, setUp deactivates its service and resets its flags,
 * counters, listeners and config. It also installs a StatisticsTracker that records each event as
 * a string, grants location permission and sets a city code, a cloud memory limit and a memory
 * size. Init completes off the test thread, so tests poll the manager's fields with
 * SecurityManagerTest.waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CroManagerTest {
    /**
     * Taken from a fresh instance once, so setUp can restore the biz type after the low-memory
     * test changes it.
     */
    static final String DEFAULT_BIZ_TYPE = new CroManager().ccrcBizType;
    /**
     * A thread-safe list because waitFor polls it while init work may still be adding events.
     */
    final List<String> tracked = new CopyOnWriteArrayList<>();
    Application app;
    MockWebServer server;
    CroManager cm;
    BridgeProvider bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each event is stored as "b c d", the form assertions such as "notActive 0 o1" and
        // "initFail 2 " match.
        ServiceLocator.registerInstance(StatisticsTracker.class, (a, b, c, d) -> tracked.add(b + " " + c + " " + d));
        ServiceLocator.get(PreferenceStore.class).putString("token", "t");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceLocator.get(LocationService.class).setCityCode("110000");
        // With croMMLimitAnd at 300, the 1024 memory set below lets activation proceed, while
        // dropping it to 100 later makes activation refuse.
        app.getSharedPreferences(StorageKey.APP_Cloud_Config.toString(), Context.MODE_PRIVATE).edit()
                .putString("ajx_cloud_croConfig", "{\"croMMLimitAnd\":300}").commit();
        bridge = new BridgeProviderImpl(new RecordingBus(), new CityOrderInfo(app));
        SecurityManagerTest.setMemory(app, 1024);
        server = new MockWebServer();
        server.start();
        // Reports go to the mock server through the cro_report_url entry.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString("cro_report_url", server.url("/cro").toString()).commit();
        cm = CroManager.getInstance();
        // The singleton keeps its service between tests, so it is deactivated before the fields
        // are reset.
        if (cm.ccrcService != null) {
            cm.ccrcService.deActivate();
        }
        cm.ccrcBizType = DEFAULT_BIZ_TYPE;
        cm.hasInited = cm.isCroEnabled = cm.needActivate = false;
        cm.isMemoryAvailable = true;
        // -1 is the state the tests expect before any activation attempt; they later wait for 1 on
        // success and see 0 after ten init failures.
        cm.croInitState.set(-1);
        cm.activeRetryCount.set(0);
        cm.orderId = null;
        cm.recordListener = null;
        cm.pcmConsumer = null;
        cm.resetConfig();
        CroEventManager.getInstance().reported = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        ServiceLocator.get(PreferenceStore.class).remove("token");
    }


    /**
     * Starts setup and blocks until hasInited turns true.
     */
    void setUpAndWaitForInit() throws InterruptedException {
        cm.setupEnvironment(new AppContext(app), bridge);
        SecurityManagerTest.waitFor(() -> cm.hasInited);
    }

    @Test
    public void recordingIsActivatedOnceTheConfigArrivesAndSamplesAreDetected() throws Exception {
        cm.setupEnvironment(new AppContext(app), bridge);
        // A recording that starts before init has finished only marks the manager as needing
        // activation and tracks notActive for o1.
        cm.recordListener.onRecordStart("o1");
        assertTrue(cm.needActivate);
        assertEquals(List.of("notActive 0 o1"), tracked);

        // When init completes, the pending activation runs: state 1, pid o1, the default biz type,
        // activeSucc tracked and needActivate cleared.
        SecurityManagerTest.waitFor(() -> cm.croInitState.get() == 1);
        assertFalse(cm.ccrcService.riskEncrypt);
        assertEquals("o1", cm.ccrcService.config.pid);
        assertEquals(DEFAULT_BIZ_TYPE, cm.ccrcService.bizType);
        assertTrue(tracked.contains("activeSucc 0 o1"));
        assertFalse(cm.needActivate);

        List<String> results = new ArrayList<>();
        CroStateListener subscriber = results::add;
        ServiceLocator.get(CroResultService.class).addResultListener(subscriber);
        // The first sample arrives while subscribed and the second after removal, so exactly one
        // result is seen; idling the main looper flushes each delivery. Its ts is the first
        // sample's end time, 2000.
        cm.pcmConsumer.onPcm("o1", new byte[320], 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        ServiceLocator.get(CroResultService.class).removeResultListener(subscriber);
        cm.pcmConsumer.onPcm("o1", new byte[320], 2000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        JSONObject context = new JSONObject(new JSONObject(results.get(0)).getString("context"));
        assertEquals(2000, context.getJSONObject("ccrcResults").getJSONObject("extras").getLong("ts"));

        // Stopping the recording deactivates the service and clears the order id.
        cm.recordListener.onRecordStop("o1");
        assertFalse(cm.ccrcService.isActivate());
        assertNull(cm.orderId);
    }

    @Test
    public void lowMemoryRefusesAndReportsTheFallback() throws Exception {
        // online=false makes setup pick a biz type other than the default, which the service then
        // uses.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("online", "false").commit();
        setUpAndWaitForInit();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(DEFAULT_BIZ_TYPE, cm.ccrcBizType);
        assertEquals(cm.ccrcBizType, cm.ccrcService.bizType);
        // With memory at 100, activate refuses and tracks error 1 for o2.
        SecurityManagerTest.setMemory(app, 100);
        cm.activate("o2");
        assertFalse(cm.ccrcService.isActivate());
        assertTrue(tracked.contains("error 1 o2"));

        server.enqueue(new MockResponse().setBody("ok"));
        // The valid JSON yields one POST with errorType 2 and callId sent as a string; the
        // malformed input sends nothing, as the request count of 1 shows.
        cm.onAudioRecordCroDisable("{\"orderId\":\"o2\",\"callId\":7,\"sampleRate\":8000,\"audioAbsPath\":\"/a.amr\"}");
        cm.onAudioRecordCroDisable("not json");
        JSONObject body = new JSONObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals(2, body.getInt("errorType"));
        assertEquals("7", body.getString("callId"));
        assertEquals("/a.amr", body.getString("audioAbsPath"));
        assertFalse(body.getBoolean("success"));
        // Waiting for the logged response confirms the request finished before the count is
        // checked.
        SecurityManagerTest.waitFor(() -> SecurityManagerTest.log("CroManager").stream().anyMatch(l -> l.contains("httpStatusCode:200, responseText:ok")));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void initWaitsForCityAndTenthActivationFailureIsReported() throws Exception {
        // An empty city code makes init track initFail 2 with no order and leaves hasInited false;
        // detect then leaves the state at -1.
        ServiceLocator.get(LocationService.class).setCityCode("");
        cm.setupEnvironment(new AppContext(app), bridge);
        SecurityManagerTest.waitFor(() -> tracked.contains("initFail 2 "));
        assertFalse(cm.hasInited);
        cm.detect("o3", null);
        assertEquals(-1, cm.croInitState.get());

        ServiceLocator.get(LocationService.class).setCityCode("110000");
        // innerInit is called directly to retry once the city is set.
        cm.innerInit(app);
        shadowOf(Looper.getMainLooper()).idle();
        cm.updateOrderId("o3");
        // Ten INIT_FAIL callbacks bring the state to 0, track error 7 for o3 and leave the counter
        // at 10, after which detect does not activate the service.
        for (int i = 0; i < 10; i++) {
            cm.ccrcCallback.onInit(InitState.INIT_FAIL, new InitResult(-1, "x"));
        }
        assertEquals(0, cm.croInitState.get());
        assertTrue(tracked.contains("error 7 o3"));
        assertEquals(10, cm.activeRetryCount.get());
        cm.detect("o3", null);
        assertFalse(CcrcService.getService(cm.ccrcBizType).isActivate());

        // Moving lastInitTime back by 3600001 ms, just over an hour, makes refreshIfStale run init
        // again, shown by hasInited and a newer lastInitTime.
        cm.lastInitTime -= 3600001;
        long stale = cm.lastInitTime;
        cm.refreshIfStale();
        SecurityManagerTest.waitFor(() -> cm.hasInited && cm.lastInitTime > stale);
    }
}
