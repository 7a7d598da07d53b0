/*
 * Robolectric tests of the location data gatherer: a manager starts collectors from configs, feeds
 * them from shadowed sensors and Wi-Fi, cell, GNSS and Bluetooth services, and on a main-looper
 * timer packs their samples into a FlatBuffers upload that is gzipped, Base64-encoded and handed
 * to the upload tunnel, and optionally posted over HTTP. The tests advance fake time with idle,
 * read uploads back with decode and check fields by slot. setUp resets the static settings and the
 * tunnel's captured lists because they are static and keep their values from one test to the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.uptunnel.UpTunnel;
import com.google.flatbuffers.FlatBufferBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LocationCollectionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collectors and timers run on the main looper through this wrapper, so advancing the main
     * looper with idle drives collection and uploads in these tests.
     */
    private final AmapLooper main = new AmapLooper(Looper.getMainLooper());
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private int finished;

    @Before
    public void setUp() {
        AmapContext.init(app);
        UpTunnel.BLOCKS.clear();
        UpTunnel.EVENTS.clear();
        CollectSettings.collectConfigs = new ArrayList<>();
        // Uploads come every 10000 ms here, which is why the tests idle in steps that add up to
        // 10000.
        CollectSettings.collectInterval = 10000;
        CollectSettings.uploadLimit = 0;
        CollectSettings.blockDataType = 7;
        CollectSettings.sourceId = "s";
        CollectSettings.collectName = "gather";
        CollectSettings.minInterval = 0;
        CollectSettings.minSpeed = 0;
        CollectSettings.reporterConfig = null;
    }

    @After
    public void tearDown() {
        // Only the periodic test sets a reporter address; clearing it here, even when that test
        // fails, keeps later tests from posting to its stopped server.
        CollectSettings.reporterConfig = null;
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    /** The root table of an upload: Base64, then gzip, then FlatBuffers. */
    private static FlatTable decode(byte[] block) throws Exception {
        // NO_WRAP matches Base64 text without line breaks; the gzip stream is read in full before
        // the FlatBuffers root table is taken from it.
        byte[] gz = Base64.decode(block, Base64.NO_WRAP);
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
            return FlatTable.root(in.readAllBytes());
        }
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks due by then;
        // idle(0) runs only what is already due.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void collectsAndUploadsPeriodicallyUntilTheLimit() throws Exception {
        List<String> posted = new ArrayList<>();
        // Port 0 lets the system pick a free loopback port; the handler records each request body
        // as UTF-8 text and answers 200 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // Pointing the reporter at the local server makes uploads also go out by HTTP, and the
            // limit of 2 stops collecting after the second upload.
            CollectSettings.reporterConfig = "http://127.0.0.1:" + server.getAddress().getPort() + "/gather";
            CollectSettings.uploadLimit = 2;
            CollectSettings.collectConfigs = Arrays.asList(new CollectConfig(12), new CollectConfig(2));
            Sensor light = addSensor(Sensor.TYPE_LIGHT);
            LocationCollectorManager manager = new LocationCollectorManager(main, () -> finished++);
            manager.startCollect();
            String session = SessionState.getSessionId();
            // A second startCollect while already running keeps the same session id.
            manager.startCollect();
            assertEquals(session, SessionState.getSessionId());
            assertTrue(ShadowLog.getLogsForTag("ice_gather").stream().anyMatch(l -> l.msg.equals("采集实例对象NULl start 2")));
            // One light reading of 120 is delivered before the first upload runs, so it becomes
            // the only row of slot 8.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{120f}).setTimestamp(1).build(), light);
            // The first upload is due at once and runs on this idle.
            idle(0);

            assertEquals(1, UpTunnel.BLOCKS.size());
            assertEquals(7, UpTunnel.BLOCKS.get(0).type);
            FlatTable first = decode(UpTunnel.BLOCKS.get(0).data);
            // Slot 4 is 0 here and 1 in the second upload; slots 2 and 3 carry the source id from
            // the settings and the session id.
            assertEquals(0, first.getInt(4));
            assertEquals("s", first.str(2));
            assertEquals(session, first.str(3));
            assertTrue(first.getLong(1) > 0);
            // The header table in slot 5 holds a format tag and the device's manufacturer, model
            // and SDK level.
            FlatTable header = first.table(5);
            assertEquals("V4", header.str(0));
            assertEquals(Build.MANUFACTURER, header.str(1));
            assertEquals(Build.MODEL, header.str(2));
            assertEquals(Build.VERSION.SDK_INT, header.getInt(3));
            assertEquals(1, first.length(8));
            FlatTable row = first.row(8, 0);
            assertEquals(Sensor.TYPE_LIGHT, row.getInt(2));
            assertEquals(120.0, row.dbl(3, 0), 0.0);
            // The HTTP body is the same Base64 text as the tunnel block.
            assertEquals(new String(UpTunnel.BLOCKS.get(0).data, StandardCharsets.UTF_8), posted.get(0));

            // After 9999 ms nothing new has run; one more millisecond reaches the 10000 ms
            // interval and the second upload.
            idle(9999);
            assertEquals(1, UpTunnel.BLOCKS.size());
            idle(1);
            assertEquals(2, UpTunnel.BLOCKS.size());
            FlatTable second = decode(UpTunnel.BLOCKS.get(1).data);
            assertEquals(1, second.getInt(4));
            // The header went only with the first upload, and no sensor event arrived since, so
            // the second has neither slot 5 nor slot 8.
            assertFalse(second.has(5));
            assertFalse(second.has(8));
            // Reaching the limit of 2 stops the manager, calls the finish callback once and
            // removes its sensor listeners.
            assertFalse(manager.running);
            assertEquals(1, finished);
            assertTrue(shadowOf(sensors).getListeners().isEmpty());
            // A further minute of fake time brings no third upload and no third post.
            idle(60000);
            assertEquals(2, UpTunnel.BLOCKS.size());
            assertEquals(2, posted.size());
        } finally {
            server.stop(0);
        }
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void uploadsOnAFilteredGnssFix() {
        // With a 5000 ms minimum, fixes that come sooner after the last accepted one are not
        // uploaded.
        CollectSettings.minInterval = 5000;
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        LocationCollectorManager manager = new LocationCollectorManager(main, null);
        assertTrue(manager.filterEnabled);
        manager.startCollect();
        idle(0);
        assertEquals(1, UpTunnel.BLOCKS.size());

        shadowOf(lm).simulateLocation(fix(39.9, 116.4));
        idle(0);
        // The first fix passes the filter and uploads at once, after the block from startCollect.
        assertEquals(2, UpTunnel.BLOCKS.size());
        idle(3000);
        shadowOf(lm).simulateLocation(fix(39.91, 116.41));
        idle(0);
        // 3000 ms after the accepted fix is under the 5000 ms minimum, so this fix is dropped.
        assertEquals(2, UpTunnel.BLOCKS.size());
        idle(2000);
        // At 5000 ms a fix at 0, 0 is still not uploaded, while the next fix at the same moment
        // is.
        shadowOf(lm).simulateLocation(fix(0, 0));
        idle(0);
        assertEquals(2, UpTunnel.BLOCKS.size());
        shadowOf(lm).simulateLocation(fix(39.91, 116.41));
        idle(0);
        assertEquals(3, UpTunnel.BLOCKS.size());
        // The timed upload moved from the first fix to 10 s after this one.
        idle(9999);
        assertEquals(3, UpTunnel.BLOCKS.size());
        idle(1);
        assertEquals(4, UpTunnel.BLOCKS.size());
        // Released, the manager no longer hears fixes.
        manager.release();
        shadowOf(lm).simulateLocation(fix(39.92, 116.42));
        idle(0);
        assertEquals(4, UpTunnel.BLOCKS.size());

        CollectSettings.minInterval = 0;
        AmapLocation loc = new AmapLocation(fix(39.9, 116.4));
        // passesFilter with 100000 as its first argument rejects this fix, which has no speed,
        // while both minimums are 0.
        assertFalse(new LocationCollectorManager(main, null).passesFilter(100000, loc));
        // A minimum speed alone sets no maximum.
        CollectSettings.minSpeed = 1;
        Location moving = fix(39.9, 116.4);
        moving.setSpeed(12);
        assertTrue(new LocationCollectorManager(main, null).passesFilter(100000, new AmapLocation(moving)));
    }

    @Test
    public void collectorsReadTheirAndroidSources() throws Exception {
        // Five collectors are configured at once so that one upload carries Wi-Fi, cell, GNSS,
        // classic Bluetooth and beacon rows.
        CollectSettings.collectConfigs = Arrays.asList(new CollectConfig(1), new CollectConfig(13),
                new CollectConfig(4), new CollectConfig(9), new CollectConfig(5));
        android.net.wifi.ScanResult ap = new android.net.wifi.ScanResult();
        ap.BSSID = "aa:bb:cc:dd:ee:ff";
        ap.level = -50;
        // One access point and one LTE cell are set on the shadow services for the collectors to
        // read.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Collections.singletonList(
                CellInfoLteBuilder.newBuilder().setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("460").setMnc("01").setTac(1234).setCi(5678).build()).build()));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        LocationCollectorManager manager = new LocationCollectorManager(main, null);
        manager.startCollect();
        idle(0);

        Location l = fix(39.9, 116.4);
        l.setAccuracy(5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:55"))
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60);
        // A classic discovery broadcast for one device with RSSI -60, the row checked in slot 15.
        app.sendBroadcast(found);
        // An iBeacon advertisement: manufacturer data of company 0x004C, 0x02 0x15, UUID, major 7, minor 9, TX power.
        byte[] adv = new byte[27];
        adv[0] = 26;
        adv[1] = (byte) 0xFF;
        adv[2] = 0x4C;
        adv[4] = 0x02;
        adv[5] = 0x15;
        adv[6] = (byte) 0xAB;
        adv[23] = 7;
        adv[25] = 9;
        // parseFromBytes is called by reflection because it is hidden from the public SDK.
        ScanRecord record = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) adv);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"), record, -70, 0));
        }
        // Idling a full 10000 ms runs the timed upload, the second block after the one from
        // startCollect.
        idle(10000);

        // Each source lands in its own slot: Wi-Fi rows in 6, cell in 7, GNSS in 9, beacons in 11
        // and classic Bluetooth in 15.
        FlatTable upload = decode(UpTunnel.BLOCKS.get(1).data);
        FlatTable wifi = upload.row(6, 0);
        assertEquals(-50, wifi.getInt(2));
        assertEquals("aa:bb:cc:dd:ee:ff", wifi.str(3));
        FlatTable cell = upload.row(7, 0);
        // The cell row's slot 3 vector holds the MCC at index 0, the TAC at 2 and the cell id at
        // 3, as built above.
        assertEquals(460.0, cell.dbl(3, 0), 0.0);
        assertEquals(1234.0, cell.dbl(3, 2), 0.0);
        assertEquals(5678.0, cell.dbl(3, 3), 0.0);
        FlatTable gps = upload.row(9, 0);
        // The GNSS row keeps the accuracy of 5 as an int in slot 2 and the longitude at index 1 of
        // slot 3.
        assertEquals(5, gps.getInt(2));
        assertEquals(116.4, gps.dbl(3, 1), 0.0);
        assertEquals("00:11:22:33:44:55", upload.row(15, 0).str(3));
        assertEquals(-60, upload.row(15, 0).getInt(2));
        assertEquals(1, upload.length(11));
        // The beacon row text is the UUID as lowercase hex, then major and minor, all from the
        // bytes set above.
        assertEquals("ab000000000000000000000000000000,7,9", upload.row(11, 0).str(3));
        manager.stopCollect();
    }

    @Test
    public void pausesResumesStopsAndReleasesTheCollectors() {
        CollectSettings.collectConfigs = Arrays.asList(new CollectConfig(12), new CollectConfig(8), new CollectConfig(7));
        Sensor light = addSensor(Sensor.TYPE_LIGHT);
        addSensor(Sensor.TYPE_STEP_COUNTER);
        addSensor(Sensor.TYPE_ROTATION_VECTOR);
        LocationCollectorManager manager = new LocationCollectorManager(main, null);
        manager.startCollect();
        // Three configs with three matching sensors give three registered listeners.
        assertEquals(3, shadowOf(sensors).getListeners().size());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[]{5f}).setTimestamp(1).build(), light);
        // Pausing unregisters the listeners but keeps the light sample already taken.
        manager.pauseCollectors();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(1, manager.lightCollector.samples.size());
        manager.resumeCollectors();
        assertEquals(3, shadowOf(sensors).getListeners().size());
        // Stopping unregisters the listeners, clears the running flag and drops collected samples.
        manager.stopCollect();
        assertFalse(manager.running);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertTrue(manager.lightCollector.samples.isEmpty());

        manager.startCollect();
        // release after a restart clears running and drops the step collector reference.
        manager.release();
        assertFalse(manager.running);
        assertNull(manager.stepCollector);
        // Only the light collector, which release leaves running, still listens.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        new LocationCollectorManager(main, null).release();
    }

    @Test
    public void reportsACollectorFailure() {
        LocationCollectorManager manager = new LocationCollectorManager(main, null);
        manager.startCollect();
        // Replacing the light collector with one that throws from writeTo makes the upload fail
        // while it builds the buffer.
        manager.lightCollector = new LightCollector(main, new CollectConfig(12)) {
            @Override
            public int writeTo(FlatBufferBuilder b) {
                throw new IllegalStateException("sensor gone");
            }
        };
        // A failure while building sends an error event with the exception text instead of a
        // block, and does not advance the sequence.
        manager.uploadData();
        assertTrue(UpTunnel.BLOCKS.isEmpty());
        assertEquals(1, UpTunnel.EVENTS.size());
        assertEquals(190001, UpTunnel.EVENTS.get(0).type);
        String event = new String(UpTunnel.EVENTS.get(0).data, StandardCharsets.UTF_8);
        assertTrue(event.startsWith("gather col error:"));
        assertTrue(event.contains("sensor gone"));
        assertEquals(0, SessionState.getSequence());
    }

    @Test
    public void tracksTheLocScene() {
        int[] changes = new int[1];
        // The tracker watches for scene 2 and calls the counter only when the dispatched scene
        // value changes.
        LocationSceneTracker tracker = new LocationSceneTracker(main, () -> changes[0]++, 2);
        tracker.registerListener();
        IcecreamHostUtils.dispatchParam("{\"loc_scene\":2}");
        idle(0);
        assertTrue(tracker.isCurrentScene());
        assertEquals(1, changes[0]);
        // Dispatching the same scene again is no change, so the count stays 1.
        IcecreamHostUtils.dispatchParam("{\"loc_scene\":2}");
        idle(0);
        assertEquals(1, changes[0]);
        IcecreamHostUtils.dispatchParam("{\"loc_scene\":5}");
        idle(0);
        assertFalse(tracker.isCurrentScene());
        assertEquals(2, changes[0]);
        // Params without loc_scene, with a non-numeric one, or that are not JSON are ignored: the
        // scene stays 5 and no change is counted.
        for (String ignored : new String[]{"{}", "{\"loc_scene\":\"x\"}", "not json"}) {
            IcecreamHostUtils.dispatchParam(ignored);
        }
        idle(0);
        assertEquals(5, tracker.currentScene);
        assertEquals(2, changes[0]);
        tracker.unregisterListener();
        IcecreamHostUtils.dispatchParam("{\"loc_scene\":2}");
        idle(0);
        assertFalse(tracker.isCurrentScene());
        assertEquals(2, changes[0]);
    }
}
