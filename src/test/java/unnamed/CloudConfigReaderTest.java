/*
 * Writes JSON strings into the APP_Cloud_Config preference store under keys such as
 * ajx_cloud_nativeDepend and reads them back through CloudConfigReader's static getters. setUp
 * clears the reader's two static caches and the captured log so every test starts alike. The tests
 * cover which stored values count as on, defaults for missing or malformed configs, nested
 * objects, how many ErrorLogger entries each lookup leaves, and the route switch staying cached
 * once set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CloudConfigReaderTest {
    private PreferencesEditor store;

    @Before
    public void setUp() {
        store = ServiceLocator.get(SharedPreferencesService.class).get(StorageKey.APP_Cloud_Config.toString());
        // Static caches outlive a test, so a value cached in one test would otherwise show up in
        // the next.
        CloudConfigReader.cachedRouteSwitch = null;
        CloudConfigReader.cachedMapViewOptimize = null;
        ShadowLog.clear();
    }

    /**
     * Counts ErrorLogger entries, which some getters write when their config is missing.
     */
    private int errorLogs() {
        return ShadowLog.getLogsForTag("ErrorLogger").size();
    }

    @Test
    public void switches() {
        store.putString("ajx_cloud_nativeDepend",
                "{\"isUploadLocationDetail\":1,\"cancelOrderEnable\":1,\"showDriveGuideAnimation\":1,\"turnTipEnable\":2}");
        store.putString("ajx_cloud_Tachometer_Config", "{\"sw\":1}");
        // sdkDebugSW lists device keys, and the switch reads true here because this device's key
        // is among them.
        store.putString("ajx_cloud_nativeCloud", "{\"sdkDebugSW\":[\"other\",\"" + DeviceInfo.getDeviceKey() + "\"]}");
        store.putString("ajx_cloud_naviBackConfig", "{\"sw\":0}");
        assertTrue(CloudConfigReader.isUploadLocationDetail());
        assertTrue(CloudConfigReader.isCancelOrderEnabled());
        assertFalse(CloudConfigReader.isShowDriveGuideAnimation());
        assertFalse(CloudConfigReader.isTurnTipEnabled());
        assertTrue(CloudConfigReader.isTachometerEnabled());
        assertTrue(CloudConfigReader.isSdkDebugEnabled());
        assertFalse(CloudConfigReader.isNaviBackEnabled());
        assertEquals(0, errorLogs());
    }

    @Test
    public void emptyAndMalformedConfigs() {
        assertFalse(CloudConfigReader.isUploadLocationDetail());
        assertEquals(24, CloudConfigReader.getAdCodeCacheExpireHours());
        assertEquals(-1f, CloudConfigReader.getInitOrderMapZoomLevel(), 0f);
        assertTrue(CloudConfigReader.isNaviBackEnabled());
        assertFalse(CloudConfigReader.isTachometerEnabled());
        // The first five lookups leave no errors; the next three each log one, for 3 in all.
        assertEquals(0, errorLogs());
        assertFalse(CloudConfigReader.isTurnTipEnabled());
        assertEquals(10, CloudConfigReader.getHighYawTipsDistance());
        assertEquals(1, CloudConfigReader.getEtravelRemark());
        assertEquals(3, errorLogs());

        // Malformed JSON keeps the navi-back default of true.
        store.putString("ajx_cloud_naviBackConfig", "not json");
        assertTrue(CloudConfigReader.isNaviBackEnabled());
        // mapViewNaviOptimize given as a string rather than an object leaves the zoom at its -1
        // default.
        store.putString("ajx_cloud_nativeDepend", "{\"mapViewNaviOptimize\":\"[1]\"}");
        assertEquals(-1f, CloudConfigReader.getInitOrderMapZoomLevel(), 0f);
    }

    @Test
    public void numbersAndStructuredConfigs() {
        store.putString("ajx_cloud_nativeCloud", "{\"COMMON\":{\"highYawTipsDistance\":25,\"etaMode\":2},"
                + "\"AMapNaviCustomCloud\":{\"cloudContent\":\"abc\"},\"SAFETYTTS\":{\"ttsSwitch\":1,\"ttsContent\":\"hi\"}}");
        store.putString("ajx_cloud_nativeDepend", "{\"uploadRoute\":{\"yawThreshold\":5,\"isUnFirstUpload\":0},"
                + "\"mapViewNaviOptimize\":{\"optConfig_Android\":{\"initOrderMapZoomLevel\":16}}}");
        assertEquals(25, CloudConfigReader.getHighYawTipsDistance());
        assertEquals(2, CloudConfigReader.getEtaMode());
        assertEquals("abc", CloudConfigReader.getNaviCustomCloudContent());
        CloudConfigReader.SafetyTtsConfig tts = CloudConfigReader.getSafetyTtsConfig();
        assertEquals(1, tts.ttsSwitch);
        assertEquals("hi", tts.ttsContent);
        CloudConfigReader.RouteUploadConfig route = CloudConfigReader.getRouteUploadConfig();
        // uploadFailingRouteDelayTime and the not-common-yaw flag are absent from the config, so
        // 30 and true are defaults; isUnFirstUpload 0 reads as false.
        assertEquals(30, route.uploadFailingRouteDelayTime);
        assertEquals(5, route.yawThreshold);
        assertTrue(route.uploadNotCommonYawRoute);
        assertFalse(route.uploadUnFirstRoute);
        assertEquals(16f, CloudConfigReader.getInitOrderMapZoomLevel(), 0f);
    }

    @Test
    public void routeSwitchIsCachedOnceSet() {
        assertFalse(CloudConfigReader.isNewRouteSwitchEnabled());
        assertNull(CloudConfigReader.cachedRouteSwitch);
        store.putString("ajx_cloud_nativeDepend", "{\"useNewRouteSwitchV3_Android\":\"1\"}");
        assertTrue(CloudConfigReader.isNewRouteSwitchEnabled());
        // Rewriting the value to 0 is not seen: the cached "1" wins until the static field is
        // reset.
        store.putString("ajx_cloud_nativeDepend", "{\"useNewRouteSwitchV3_Android\":\"0\"}");
        assertTrue(CloudConfigReader.isNewRouteSwitchEnabled());
        assertEquals("1", CloudConfigReader.cachedRouteSwitch);
    }
}
