/*
 * Drives timed and location-triggered gathering of signal and sensor samples, packing each round
 * into one FlatBuffers record that is gzipped, Base64-encoded and reported. getCollector creates
 * collectors on demand, one per config type, all on the handler's looper; startCollectors and
 * stopCollectors walk CollectSettings.collectConfigs through it. startCollect begins a session,
 * starts the collectors and schedules collectTask, which uploads every collectInterval. When a GPS
 * filter bound is set, passive GNSS locations that pass passesFilter also trigger an upload and
 * restart that timer. Once UploadState reports the upload limit, collectors are paused, collection
 * stops and the callback is told.
 */
package unnamed;

import android.util.Log;

import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.header.HeaderConfig;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.security.Base64;
import com.amap.location.support.signal.gnss.AmapLocationListener;
import com.amap.location.support.uptunnel.UpTunnel;
import com.amap.location.support.util.GZipUtils;
import com.amap.location.support.util.TextUtils;
import com.google.flatbuffers.FlatBufferBuilder;

public class LocationCollectorManager {
    // 采集结果打印日志的tag
    public static String logTag = "ice_gather";

    /**
     * Set once in the constructor. When false, passive GNSS is never requested and passesFilter
     * rejects every location, so uploads come only from collectTask.
     */
    public boolean filterEnabled;

    /**
     * Keeps startCollect and stopCollect from repeating their work, and lets a queued collectTask
     * exit after stop or release.
     */
    public boolean running = false;

    public LocationCollectorManager(AmapLooper looper, CollectCallback callback) {
        // logTag is static, so each new manager replaces the tag used by every instance.
        logTag = CollectSettings.getLogTag();
        this.callback = callback;
        // Each collector built by getCollector, the passive GNSS listener and collectTask run on
        // this handler's looper.
        this.handler = AmapContext.getHandlerThreadManager().createHandler(looper, null);
        // Any positive bound turns filtering on; e.g. minDistance 0, maxSpeed 0, minSpeed 0 and
        // minInterval 3000 give true. It is read only here, so later CollectSettings changes don't
        // toggle it.
        this.filterEnabled = CollectSettings.minDistance > 0 || CollectSettings.maxSpeed > 0 || CollectSettings.minSpeed > 0 || CollectSettings.minInterval > 0;
        // 根据情况设置 filterEnabled 表示当前启用 GPS 过滤及其过滤参数
        if (CollectSettings.reporterConfig != null) {
            // Without reporterConfig no reporter exists, and uploadData sends only through
            // UpTunnel.
            this.reporter = new CollectReporter(looper, CollectSettings.reporterConfig);
        }
    }

    // 按类型获取对应的采集器，必要时创建
    public final BaseCollector getCollector(CollectConfig collectConfig) {
        // Each type maps to one cached field, so configs of the same type share one instance,
        // built from the first config passed. Types outside the cases, such as 2, return null,
        // which callers log and skip.
        BaseCollector baseCollector = null;
        switch (collectConfig.type) {
            case 1:
                if (this.wifiCollector == null) {
                    this.wifiCollector = new WifiCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.wifiCollector;
                break;
            case 3:
                if (this.sensorCollector == null) {
                    this.sensorCollector = new SensorCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.sensorCollector;
                break;
            case 4:
                if (this.gpsCollector == null) {
                    this.gpsCollector = new GpsCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.gpsCollector;
                break;
            case 5:
                if (this.beaconCollector == null) {
                    this.beaconCollector = new BeaconCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.beaconCollector;
                break;
            case 6:
                if (this.accelCollector == null) {
                    this.accelCollector = new AccelCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.accelCollector;
                break;
            case 7:
                if (this.compassCollector == null) {
                    this.compassCollector = new CompassCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.compassCollector;
                break;
            case 8:
                if (this.stepCollector == null) {
                    this.stepCollector = new StepCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.stepCollector;
                break;
            case 9:
                if (this.bluetoothCollector == null) {
                    this.bluetoothCollector = new BluetoothCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.bluetoothCollector;
                break;
            case 10:
                if (this.magnetCollector == null) {
                    this.magnetCollector = new MagnetCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.magnetCollector;
                break;
            case 11:
                if (this.pressureCollector == null) {
                    this.pressureCollector = new PressureCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.pressureCollector;
                break;
            case 12:
                if (this.lightCollector == null) {
                    this.lightCollector = new LightCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.lightCollector;
                break;
            case 13:
                if (this.cellCollector == null) {
                    this.cellCollector = new CellCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.cellCollector;
                break;
            case 14:
                if (this.altitudeCollector == null) {
                    this.altitudeCollector = new AltitudeCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.altitudeCollector;
                break;
            case 15:
                if (this.timerCollector == null) {
                    // The timer collector takes no config, and uploadData writes none of its data.
                    this.timerCollector = new TimerCollector(this.handler.getLooper());
                }
                baseCollector = this.timerCollector;
                break;
            case 16:
                if (this.networkCollector == null) {
                    // uploadData writes no data from the network collector; it is only created,
                    // started and stopped here.
                    this.networkCollector = new NetworkCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.networkCollector;
                break;
            case 17:
                if (this.sensorHubCollector == null) {
                    this.sensorHubCollector = new SensorHubCollector(this.handler.getLooper(), collectConfig);
                }
                baseCollector = this.sensorHubCollector;
                break;
        }
        return baseCollector;
    }

    public final void stopCollectors(boolean pause) {
        // Goes through getCollector, so a type never started is created here just to be paused or
        // stopped, and a type listed twice is handled twice.
        for (CollectConfig config : CollectSettings.collectConfigs) {
            BaseCollector collector = getCollector(config);
            if (collector != null) {
                if (pause) {
                    collector.pause();
                } else {
                    collector.stop();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl stop" + config.type);
            }
        }
    }

    public final void startCollectors(boolean resume) {
        // With resume false, any missing collector is first created by getCollector and then
        // started.
        for (CollectConfig config : CollectSettings.collectConfigs) {
            BaseCollector collector = getCollector(config);
            if (collector != null) {
                if (resume) {
                    collector.resume();
                } else {
                    collector.start();
                }
            } else {
                ALLog.d(logTag, "采集实例对象NULl start " + config.type);
            }
        }
    }

    /**
     * Synchronized so uploads from the location listener and from collectTask never build records
     * from the shared collectors at the same time.
     */
    public final synchronized void uploadData() {
        try {
            // A fresh builder per call; each writeTo appends that collector's data and returns its
            // offset, while -1 marks an absent collector.
            FlatBufferBuilder flatBufferBuilder = new FlatBufferBuilder();
            // Every string and child table must be written before startCollectData, because
            // FlatBuffers cannot build a nested object while a table is open; creating them after
            // it would throw.
            int wifiOffset = this.wifiCollector != null ? this.wifiCollector.writeTo(flatBufferBuilder) : -1;
            int cellOffset = this.cellCollector != null ? this.cellCollector.writeTo(flatBufferBuilder) : -1;
            int lightOffset = this.lightCollector != null ? this.lightCollector.writeTo(flatBufferBuilder) : -1;
            int gpsOffset = this.gpsCollector != null ? this.gpsCollector.writeTo(flatBufferBuilder) : -1;
            int sensorOffset = this.sensorCollector != null ? this.sensorCollector.writeTo(flatBufferBuilder) : -1;
            int beaconOffset = this.beaconCollector != null ? this.beaconCollector.writeTo(flatBufferBuilder) : -1;
            int accelOffset = this.accelCollector != null ? this.accelCollector.writeTo(flatBufferBuilder) : -1;
            int stepOffset = this.stepCollector != null ? this.stepCollector.writeTo(flatBufferBuilder) : -1;
            int compassOffset = this.compassCollector != null ? this.compassCollector.writeTo(flatBufferBuilder) : -1;
            int bluetoothOffset = this.bluetoothCollector != null ? this.bluetoothCollector.writeTo(flatBufferBuilder) : -1;
            int magnetOffset = this.magnetCollector != null ? this.magnetCollector.writeTo(flatBufferBuilder) : -1;
            int pressureOffset = this.pressureCollector != null ? this.pressureCollector.writeTo(flatBufferBuilder) : -1;
            int altitudeOffset = this.altitudeCollector != null ? this.altitudeCollector.writeTo(flatBufferBuilder) : -1;
            int sensorHubOffset = this.sensorHubCollector != null ? this.sensorHubCollector.writeTo(flatBufferBuilder) : -1;
            // A missing id becomes an empty string, so createString never gets null.
            int sourceIdOffset = flatBufferBuilder.createString(TextUtils.isEmpty(CollectSettings.sourceId) ? "" : CollectSettings.sourceId);
            int sessionIdOffset = flatBufferBuilder.createString(TextUtils.isEmpty(SessionState.getSessionId()) ? "" : SessionState.getSessionId());
            int sequence = SessionState.getSequence();
            int headerOffset = -1;
            // 序号为0时附带设备头信息
            if (sequence == 0) {
                // The header and its strings are also built before startCollectData, and only when
                // the sequence is 0.
                headerOffset = HeaderBuilder.createHeader(flatBufferBuilder, flatBufferBuilder.createString("V4"), flatBufferBuilder.createString(HeaderConfig.getManufacturer()), flatBufferBuilder.createString(HeaderConfig.getDeviceMode()), HeaderConfig.getSystemVersionInt(), flatBufferBuilder.createString(HeaderConfig.getDiv()), flatBufferBuilder.createString(HeaderConfig.getProductVersion()), flatBufferBuilder.createString(""));
            }
            CollectDataBuilder.startCollectData(flatBufferBuilder);
            CollectDataBuilder.addElapsedRealtime(flatBufferBuilder, AmapContext.getPlatformStatus().getElapsedRealtime());
            CollectDataBuilder.addTimestamp(flatBufferBuilder, AmapContext.getPlatformStatus().getCurrentTimeMillis());
            CollectDataBuilder.addSourceId(flatBufferBuilder, sourceIdOffset);
            CollectDataBuilder.addSessionId(flatBufferBuilder, sessionIdOffset);
            CollectDataBuilder.addSequence(flatBufferBuilder, sequence);
            // Only positive offsets are added; -1 from an absent collector or a skipped header
            // leaves that field out of the table.
            if (headerOffset > 0) {
                CollectDataBuilder.addHeader(flatBufferBuilder, headerOffset);
            }
            if (wifiOffset > 0) {
                CollectDataBuilder.addWifi(flatBufferBuilder, wifiOffset);
            }
            if (cellOffset > 0) {
                CollectDataBuilder.addCell(flatBufferBuilder, cellOffset);
            }
            if (lightOffset > 0) {
                CollectDataBuilder.addLight(flatBufferBuilder, lightOffset);
            }
            if (gpsOffset > 0) {
                CollectDataBuilder.addGps(flatBufferBuilder, gpsOffset);
            }
            if (sensorOffset > 0) {
                CollectDataBuilder.addSensor(flatBufferBuilder, sensorOffset);
            }
            if (beaconOffset > 0) {
                CollectDataBuilder.addBeacon(flatBufferBuilder, beaconOffset);
            }
            if (accelOffset > 0) {
                CollectDataBuilder.addAccel(flatBufferBuilder, accelOffset);
            }
            if (stepOffset > 0) {
                CollectDataBuilder.addStep(flatBufferBuilder, stepOffset);
            }
            if (compassOffset > 0) {
                CollectDataBuilder.addCompass(flatBufferBuilder, compassOffset);
            }
            if (bluetoothOffset > 0) {
                CollectDataBuilder.addBluetooth(flatBufferBuilder, bluetoothOffset);
            }
            if (magnetOffset > 0) {
                CollectDataBuilder.addMagnet(flatBufferBuilder, magnetOffset);
            }
            if (pressureOffset > 0) {
                CollectDataBuilder.addPressure(flatBufferBuilder, pressureOffset);
            }
            if (altitudeOffset > 0) {
                CollectDataBuilder.addAltitude(flatBufferBuilder, altitudeOffset);
            }
            if (sensorHubOffset > 0) {
                CollectDataBuilder.addSensorHub(flatBufferBuilder, sensorHubOffset);
            }
            // finish closes the root table; sizedByteArray then copies only the used bytes, which
            // are gzipped and Base64-encoded into payload.
            flatBufferBuilder.finish(CollectDataBuilder.endCollectData(flatBufferBuilder));
            String payload = Base64.encodeToString(GZipUtils.compress(flatBufferBuilder.sizedByteArray()), 2);
            // The same encoded payload goes to UpTunnel as bytes and, if a reporter exists, to it
            // as a string.
            UpTunnel.reportBlockData(CollectSettings.blockDataType, payload.getBytes());
            if (this.reporter != null) {
                this.reporter.report(payload);
            }
            // Reached only after both sends succeed, so a record that fails to build or send does
            // not count toward the upload limit.
            UploadState.onUploaded();
        } catch (Throwable th) {
            String message = CollectSettings.collectName + " col error:" + Log.getStackTraceString(th);
            UpTunnel.reportEvent(190001, message.getBytes());
            ALLog.e(logTag, message);
        }
    }

    public void stopCollect() {
        // Only a running manager tears down; removing collectTask ends the timer chain and
        // stopCollectors(false) fully stops the collectors. running ends false either way.
        if (this.running) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.collectTask);
            }
            AmapContext.getSignalManager().getGnss().removePassiveUpdates(this.locationListener);
            stopCollectors(false);
        }
        this.running = false;
    }

    public void startCollect() {
        if (!this.running) {
            // Passive locations are requested only with filterEnabled, because passesFilter
            // rejects them all otherwise.
            if (this.handler != null && this.filterEnabled) {
                AmapContext.getSignalManager().getGnss().requestPassiveUpdates(this.locationListener, this.handler.getLooper());
            }
            SessionState.begin();
            startCollectors(false);
            if (!(CollectSettings.collectInterval <= 0 || this.handler == null)) {
                // post rather than postDelayed, so the first upload runs as soon as the looper
                // reaches it; collectTask then reposts itself.
                this.handler.post(this.collectTask);
            }
        }
        this.running = true;
    }

    /**
     * This drops passive GNSS updates and the collector references, so later getCollector calls
     * build new ones. The step collector is destroyed, the compass collector unregistered and the
     * reporter released. Collectors are not stopped here.
     */
    public void release() {
        AmapContext.getSignalManager().getGnss().removePassiveUpdates(this.locationListener);
        // With running false, a collectTask still queued on the handler returns without uploading.
        this.running = false;
        this.timerCollector = null;
        this.altitudeCollector = null;
        this.lightCollector = null;
        this.gpsCollector = null;
        this.beaconCollector = null;
        this.sensorCollector = null;
        this.accelCollector = null;
        this.magnetCollector = null;
        this.pressureCollector = null;
        this.bluetoothCollector = null;
        this.wifiCollector = null;
        this.sensorHubCollector = null;
        if (this.stepCollector != null) {
            this.stepCollector.destroy();
            this.stepCollector = null;
        }
        if (this.compassCollector != null) {
            this.compassCollector.unregister();
            this.compassCollector = null;
        }
        if (this.reporter != null) {
            this.reporter.release();
        }
        this.cellCollector = null;
        this.networkCollector = null;
    }

    public void pauseCollectors() {
        // Pauses rather than stops, keeping the cached instances for resumeCollectors.
        stopCollectors(true);
    }

    public void resumeCollectors() {
        startCollectors(true);
    }

    public final boolean passesFilter(long now, AmapLocation amapLocation) {
        // Returns false whenever filtering is off or the location is null.
        if (this.filterEnabled && amapLocation != null) {
            // Example: minInterval 5000, lastCollectTime 10000 and now 13000 give 3000 < 5000, so
            // it is rejected. lastCollectTime starts at 0, so the first location passes this
            // check.
            if (CollectSettings.minInterval > 0 && now - this.lastCollectTime < CollectSettings.minInterval) {
                return false;
            }
            // Skipped until a location has been accepted, since lastLocation is null until then.
            // Example: minDistance 20 rejects a location 12 away from the last.
            if (CollectSettings.minDistance > 0 && this.lastLocation != null && this.lastLocation.distanceTo(amapLocation) < CollectSettings.minDistance) {
                return false;
            }
            // With either speed bound set, the speed must be neither above a positive maxSpeed nor
            // below minSpeed. Example: minSpeed 1, maxSpeed 30 passes 12 and rejects 35.
            if ((CollectSettings.maxSpeed <= 0 && CollectSettings.minSpeed <= 0) || ((CollectSettings.maxSpeed <= 0 || !(amapLocation.getSpeed() > CollectSettings.maxSpeed)) && !(amapLocation.getSpeed() < CollectSettings.minSpeed))) {
                // Also reached when only minInterval or minDistance is set, since the first clause
                // then holds.
                return true;
            }
        }
        return false;
    }

    /**
     * Each collector field caches one instance, created by getCollector and cleared by release.
     */
    public StepCollector stepCollector;

    public AccelCollector accelCollector;

    public WifiCollector wifiCollector;

    public LightCollector lightCollector;

    public BeaconCollector beaconCollector;

    public GpsCollector gpsCollector;

    public BluetoothCollector bluetoothCollector;

    public AltitudeCollector altitudeCollector;

    public SensorHubCollector sensorHubCollector;

    public SensorCollector sensorCollector;

    public PressureCollector pressureCollector;

    public TimerCollector timerCollector;

    public MagnetCollector magnetCollector;

    public CompassCollector compassCollector;

    public CellCollector cellCollector;

    public NetworkCollector networkCollector;

    public CollectCallback callback;
    /**
     * Null unless reporterConfig was set; release calls its release but keeps the reference.
     */
    public CollectReporter reporter;

    public AmapHandler handler;

    /**
     * Each run uploads once, then either ends collection at the upload limit or reposts itself
     * after collectInterval. This forms the periodic chain that stopCollect breaks by removing the
     * task.
     */
    public Runnable collectTask = new Runnable() {
        @Override
        public void run() {
            // Checked because a task may already be running or queued when stopCollect or release
            // clears running.
            if (LocationCollectorManager.this.running) {
                LocationCollectorManager.this.uploadData();
                if (UploadState.isLimitReached(CollectSettings.uploadLimit)) {
                    // Collectors are paused first, then stopCollect stops them through
                    // stopCollectors(false) and clears running.
                    LocationCollectorManager.this.pauseCollectors();
                    LocationCollectorManager.this.stopCollect();
                    if (LocationCollectorManager.this.callback != null) {
                        LocationCollectorManager.this.callback.onCollectFinished();
                    }
                } else if (LocationCollectorManager.this.handler != null && CollectSettings.collectInterval > 0) {
                    LocationCollectorManager.this.handler.postDelayed(LocationCollectorManager.this.collectTask, CollectSettings.collectInterval);
                }
            }
        }
    };

    /**
     * Last location that passed the filter and triggered an upload; the base for the minDistance
     * check.
     */
    public AmapLocation lastLocation;

    /**
     * Wall-clock millis of that upload; the base for the minInterval check.
     */
    public long lastCollectTime;

    /**
     * Registered only when filterEnabled, and it runs on the handler's looper.
     */
    public AmapLocationListener locationListener = new AmapLocationListener("Gather_ColManager") {
        @Override
        public void onLocationChanged(AmapLocation amapLocation) {
            if (LocationFilter.isValid(amapLocation)) {
                // Taken once, so the filter check and the stored lastCollectTime use the same
                // time.
                long currentTimeMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
                if (LocationCollectorManager.this.passesFilter(currentTimeMillis, amapLocation)) {
                    LocationCollectorManager.this.uploadData();
                    // Set after the upload and only for accepted locations, so rejected ones never
                    // move the distance or interval base.
                    LocationCollectorManager.this.lastLocation = amapLocation;
                    LocationCollectorManager.this.lastCollectTime = currentTimeMillis;
                    if (!(CollectSettings.collectInterval <= 0 || LocationCollectorManager.this.handler == null)) {
                        // Removing and then reposting moves the next timed upload a full interval
                        // past this one; e.g. interval 10000 with an upload at 4000 moves it from
                        // 10000 to 14000.
                        LocationCollectorManager.this.handler.removeCallbacks(LocationCollectorManager.this.collectTask);
                        LocationCollectorManager.this.handler.postDelayed(LocationCollectorManager.this.collectTask, CollectSettings.collectInterval);
                    }
                    // Checked here as well, because this upload counts toward the limit just like
                    // a timed one.
                    if (UploadState.isLimitReached(CollectSettings.uploadLimit)) {
                        LocationCollectorManager.this.pauseCollectors();
                        LocationCollectorManager.this.stopCollect();
                        if (LocationCollectorManager.this.callback != null) {
                            LocationCollectorManager.this.callback.onCollectFinished();
                        }
                    }
                }
            }
        }

        // Provider and status changes are ignored; only location updates drive uploads.
        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status) {
        }
    };
}
