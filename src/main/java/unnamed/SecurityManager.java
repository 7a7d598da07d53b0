/*
 * Drives a security defence SDK through its lifecycle and feeds it trip data once it is running.
 * The flow is init, then tryInit, then initWithCloud, then initWithCity on a background task, then
 * innerInit, then requestModelAndConfig, then handleModelConfigResponse, which calls
 * startSecuritySdk. The SDK answers through securityCallback: onLoad registers the recording
 * listeners, and onStart marks the service active and pushes the current order. Data (audio, ASR
 * text, sensors, GPS, order states) is forwarded only while the initialized, loaded and
 * serviceActive flags are all true. Retry counters cap both config re-requests and reactivation
 * attempts.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.autonavi.utils.device.NetworkUtil;
import com.sophon.securitydefence.bean.ASRSampleInfo;
import com.sophon.securitydefence.bean.AudioRecorderAttributes;
import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.service.SecurityDefenceConfig;
import com.sophon.securitydefence.service.SecurityDefenceDelegate;
import com.sophon.securitydefence.service.SecurityDefenceService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and mutable, and they are written from SDK callbacks, background tasks and app
 * lifecycle calls, which is why the state flags are volatile.
 */
public class SecurityManager {

    /**
     * Set by init; used for the network check, the sensor recorder, memory info and status
     * reports.
     */
    public Context context;
    /**
     * Null until init runs. Most methods dereference it without a check, so init must come first;
     * only logMessage tolerates null.
     */
    public AppDependencies dependencies;
    /**
     * Filled lazily by getSecurityConfig and never refreshed afterwards in this class.
     */
    public SecurityConfig securityConfig;
    /**
     * Set by innerInit right after the model/config request is issued, before any response
     * arrives. Nothing here resets it, so a later innerInit returns early.
     */
    public volatile boolean initialized;
    /**
     * True between the SDK's onStart and its next onStop or onError.
     */
    public volatile boolean serviceActive;
    public RecordListener recordListener;
    public ConfigMonitor configMonitor;
    /**
     * Comes from the server's openASR flag via startSecuritySdk.
     */
    public volatile boolean asrEnabled;
    /**
     * Recomputed on each activate call; setAudioRecordAsrDisable reads it as reason code 2.
     */
    public volatile boolean memoryAvailable = true;
    /**
     * Set when the config request returns status 1006 while the stored token is unchanged;
     * initOrRetry consumes it.
     */
    public volatile boolean tokenExpired;
    /**
     * Guards activeRetryCount in ensureActive. The count is never reset, so at most 10
     * reactivation attempts happen over the instance's life.
     */
    public final Object retryLock = new Object();
    public int activeRetryCount = 0;
    /**
     * The first failed config response re-requests; every later failure starts the SDK with code
     * -1 instead.
     */
    public final AtomicInteger retryRequestCount = new AtomicInteger(0);
    public final AtomicInteger deleteModelCount = new AtomicInteger(0);
    /**
     * Set by onLoad; needed together with initialized before activate sends anything.
     */
    public volatile boolean loaded;
    /**
     * Wall-clock time of the last initWithCloud or startSecuritySdk call. A value of zero means
     * neither ran, and onAppForeground then does nothing.
     */
    public volatile long lastActiveTime;
    public volatile AudioRecordSequenceInfo audioRecordSequenceInfo;
    public SensorRecorder sensorRecorder;
    /**
     * Last order state uploaded per order id, used by putOrderInfo and onOrderStateChanged to drop
     * repeats. It is cleared on recording stop so the next recording uploads states again.
     */
    public final HashMap<String, Integer> orderInfoHashMap = new HashMap<>();
    public final SecurityCallback securityCallback = new SecurityCallback() {
        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            // Any error marks the service inactive, so the next ensureActive call attempts
            // reactivation.
            serviceActive = false;
            logMessage("SecurityManager#" + " 安全SDK错误 code: " + code + " msg: " + msg);
            if (code == 1002) {
                // the model directory is only deleted on the first such error
                if (deleteModelCount.incrementAndGet() <= 1) {
                    logMessage("SecurityManager#" + " 安全SDK错误 删除 Mode DecoDir 文件");
                    FileUtil.delete(SecurityFileManager.getInstance().getModelDir());
                }
            }
        }

        @Override
        public void onLoad() {
            super.onLoad();
            logMessage("SecurityManager#" + " 安全SDK初始化成功 SecurityServiceDelegate onLoad currentThread:" + Thread.currentThread());
            loaded = true;
            reportInit(0);
            reportGetConfig(0);
            if (recordListener == null) {
                recordListener = new RecordListener() {
                    @Override
                    public void onRecordStart(String orderId) {
                        logMessage("SecurityManager#onConfigResponse onRecordStart orderId:" + orderId);
                        activate();
                        startSensorRecorder();
                        unregisterCroListener();
                    }

                    @Override
                    public void onRecordStop(String orderId) {
                        logMessage("SecurityManager#onConfigResponse onRecordStop orderId:" + orderId);
                        deactivate();
                        stopSensorRecorder();
                        registerCroListener();
                        orderInfoHashMap.clear();
                    }
                };
                getRecordingBus().registerListener(recordListener);
            }
            if (configMonitor == null) {
                configMonitor = new ConfigMonitor();
                // The monitor receives asrEnabled only when it is created; later setAsrEnabled
                // calls do not update it here.
                configMonitor.setAsrEnabled(asrEnabled);
                getRecordingBus().setConfigMonitor(configMonitor);
                getRecordingBus().registerListener(configMonitor);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            logMessage("SecurityManager#" + " 安全SDK激活成功 ");
            serviceActive = true;
            StatisticsTracker statisticsTracker = ServiceLocator.get(StatisticsTracker.class);
            statisticsTracker.track("securityActiveSucc", "activeSucc", "0", "");
            // Uploads the current order as soon as the service becomes active, so a state set
            // before activation is not lost.
            putOrderInfo();
        }

        @Override
        public void onStop() {
            super.onStop();
            serviceActive = false;
            logMessage("SecurityManager#" + " 安全SDK停止服务 ");
        }
    };
    public SensorRecorder.SensorListener sensorListener = new SensorRecorder.SensorListener() {
        @Override
        public void onAccelerometer(float[] values) {
            // Only three-axis readings are accepted; null or other lengths are dropped silently.
            if (values == null || values.length != 3) {
                return;
            }
            // Unlike ensureActive, this check never triggers reactivation, so samples are simply
            // dropped while the service is not fully up.
            if (!isFullyActive()) {
                return;
            }
            // The timestamp is taken when the callback runs, not from the sensor event.
            long timestampMs = System.currentTimeMillis();
            SecurityUploader.uploadAccelerometer(values, timestampMs);
        }

        @Override
        public void onGyroscope(float[] values) {
            if (values == null || values.length != 3) {
                return;
            }
            if (!isFullyActive()) {
                return;
            }
            long timestampMs = System.currentTimeMillis();
            SecurityUploader.uploadGyroscope(values, timestampMs);
        }

        @Override
        public void onMagnetometer(float[] values) {
            if (values == null || values.length != 3) {
                return;
            }
            if (!isFullyActive()) {
                return;
            }
            long timestampMs = System.currentTimeMillis();
            SecurityUploader.uploadMagnetometer(values, timestampMs);
        }
    };
    /**
     * Kept in a field so that registerCroListener and unregisterCroListener pass the same
     * reference to add and remove.
     */
    public final CroStateListener asrResultCallback = s -> handleAsrResult(s);

    /**
     * The top-level "context" value is itself a JSON string and is parsed a second time. From it
     * the code reads ccrcResults.dataId, extras.ts and localCroAsr.asr_res.result. Missing
     * required objects throw, and the catch only logs them. Parsing and the first log happen
     * before the ensureActive check, so results are logged even while the SDK is inactive.
     */
    private void handleAsrResult(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String context = jsonObject.optString("context");
            JSONObject contextObject = new JSONObject(context);
            JSONObject ccrcResults = contextObject.optJSONObject("ccrcResults");
            String dataId = ccrcResults.optString("dataId");
            JSONObject extras = ccrcResults.getJSONObject("extras");
            long ts = extras.optLong("ts");
            JSONObject localCroAsr = ccrcResults.getJSONObject("localCroAsr");
            JSONObject asrRes = localCroAsr.getJSONObject("asr_res");
            String asrResult = asrRes.optString("result");
            logMessage("SecurityManager#CRO ASR识别结果 result: " + asrResult + ", ts: " + ts + " dataId: " + dataId);
            if (!ensureActive()) {
                return;
            }
            logMessage("SecurityManager#CRO ASR识别结果发送给安全SDK result: " + asrResult + ", ts: " + ts + " dataId: " + dataId);
            SecurityUploader.uploadAsrResult(dataId, asrResult, ts);
        } catch (Exception e) {
            logMessage("SecurityManager#CRO ASR识别结果解析异常: " + e.getMessage());
        }
    }

    /**
     * Called on both the success and the failure paths; failures pass code -1 and a null response.
     * The HTTP code and body travel to the SDK through ErrorInfo. Audio is described as mono
     * 16-bit at AudioProviderImpl.SAMPLE_RATE.
     */
    public final synchronized void startSecuritySdk(int code, String response, boolean isEnable) {
        logMessage("SecurityManager# 开启安全SDK ASR:" + isEnable);
        // Passing false here also triggers a status report through setAsrEnabled.
        setAsrEnabled(isEnable);
        lastActiveTime = System.currentTimeMillis();
        AudioRecorderAttributes recorderAttributes = new AudioRecorderAttributes(AudioProviderImpl.SAMPLE_RATE, 1, 16);
        DefenceCallback defenceCallback = new DefenceCallback();
        ErrorInfo errorInfo = new ErrorInfo(code, response);
        SecurityDefenceDelegate delegate = new SecurityDefenceDelegate(errorInfo, defenceCallback, securityCallback);
        ASRSampleInfo asrSampleInfo = new ASRSampleInfo();
        asrSampleInfo.enable = isEnable;
        SecurityDefenceConfig config = new SecurityDefenceConfig(recorderAttributes, delegate, asrSampleInfo,
                SecurityFileManager.getInstance().getSdkConfigFile());
        // The SDK's loading result comes back asynchronously through securityCallback.onLoad or
        // onError.
        SecurityUploader.start(config);
    }

    public SecurityManager() {
    }

    public static SecurityManager getInstance() {
        return InstanceHolder.get();
    }

    public StatusReporter getStatusReporter() {
        return dependencies.getStatusReporter();
    }

    public void reportInit(int code) {
        reportInitStatus(code, "");
    }

    /**
     * Each report event carries an action, a numeric status and the SDK version.
     */
    public void reportActiveStatus(int code) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "active");
        params.put("status", String.valueOf(code));
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendEvent(params);
    }

    public void reportGetConfig(int code) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "getConfig");
        params.put("status", String.valueOf(code));
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendEvent(params);
    }

    /**
     * Returns true only when not yet initialized and the city/order info reports ready; it changes
     * no state itself. Because initialized is set later, in innerInit, two early calls can both
     * return true, and innerInit's own check stops the second one.
     */
    public final synchronized boolean tryInit() {
        if (initialized) {
            logMessage("SecurityManager# Already initialized ....");
            return false;
        }
        CityOrderInfo cityOrderInfo = getCityOrderInfo();
        return cityOrderInfo.isReady();
    }

    public final synchronized boolean isFullyActive() {
        return initialized && loaded && serviceActive;
    }

    /**
     * An expired token takes precedence over a normal init. The flag is cleared first, so only one
     * re-request happens unless the server returns 1006 again.
     */
    public void initOrRetry() {
        if (tokenExpired) {
            tokenExpired = false;
            requestModelAndConfig();
        } else if (tryInit()) {
            initWithCloud();
        }
    }

    public void reportInitStatus(int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "init");
        params.put("status", String.valueOf(code));
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        params.put("msg", msg);
        sendEvent(params);
    }

    /**
     * Acts only when initialized and ASR is enabled but some later stage is not ready. Stages are
     * checked in order and the first failure wins: not loaded gives 1, low memory gives 2,
     * inactive gives 3. For example, loaded with memoryAvailable false gives 2, and with every
     * stage ready the method returns without sending anything.
     */
    public void setAudioRecordAsrDisable(String info) {
        if (!initialized) {
            return;
        }
        if (!asrEnabled) {
            return;
        }
        int reasonCode = 0;
        if (!loaded) {
            reasonCode = 1;
        } else if (!memoryAvailable) {
            reasonCode = 2;
        } else if (!serviceActive) {
            reasonCode = 3;
        }
        if (reasonCode == 0) {
            return;
        }
        AudioRecordSequenceInfo asrDisableInfo = AudioRecordSequenceInfo.parse(info);
        // The info string failed to parse, so nothing is submitted.
        if (asrDisableInfo == null) {
            return;
        }
        logMessage("SecurityManager# setAudioRecordASRDisable: " + info);
        PaymentInfo paymentInfo = new PaymentInfo();
        paymentInfo.token = asrDisableInfo.orderId;
        paymentInfo.title = asrDisableInfo.title;
        paymentInfo.width = asrDisableInfo.width;
        paymentInfo.height = asrDisableInfo.height;
        paymentInfo.imageUrl = asrDisableInfo.imageUrl;
        paymentInfo.url = asrDisableInfo.url;
        paymentInfo.description = asrDisableInfo.description;
        paymentInfo.code = asrDisableInfo.code;
        paymentInfo.enabled = false;
        // The next segment number, so segmentCount 4 gives 5, matching the index used by
        // putAudioData.
        paymentInfo.quantity = asrDisableInfo.segmentCount + 1;
        paymentInfo.status = reasonCode;
        // This field carries the submission time here, and thumbnailUrl is the fixed marker "ASR".
        paymentInfo.amountFen = System.currentTimeMillis();
        paymentInfo.thumbnailUrl = "ASR";
        RequestSender.submit(paymentInfo, null);
    }

    /**
     * Requires sequence info from setAudioSequenceInfo; the segment is numbered segmentCount + 1.
     */
    public void putAudioData(AudioSegment segment) {
        if (!ensureActive()) {
            return;
        }
        AudioRecordSequenceInfo sequenceInfo = getAudioSequenceInfo();
        if (sequenceInfo == null) {
            logMessage("SecurityManager# putAudioData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }
        int index = sequenceInfo.segmentCount + 1;
        long startTime = segment.startTs;
        long endTime = segment.endTs;
        SecurityUploader.uploadAudioSegment(segment.samples, segment.channels, startTime, endTime, index);
    }

    /**
     * Uploads an ASR audio segment together with JSON extras: the city code, the order id (or a
     * random UUID when none is set), the segment index and the start and end timestamps.
     */
    public void putAsrSampleData(AudioSegment segment) {
        if (!ensureActive()) {
            return;
        }
        AudioRecordSequenceInfo sequenceInfo = getAudioSequenceInfo();
        if (sequenceInfo == null) {
            logMessage("SecurityManager# putASRSampleData 失败 getAudioRecordSequenceInfo is null ");
            return;
        }
        int index = sequenceInfo.segmentCount + 1;
        String id = sequenceInfo.orderId;
        JSONObject extras = new JSONObject();
        try {
            extras.put("adcode", SecurityManager.getInstance().getCityOrderInfo().getCityCode());
            extras.put("orderId", id != null ? id : UUID.randomUUID().toString());
            extras.put("segmentIndex", index);
            extras.put("startTs", segment.startTs);
            extras.put("endTs", segment.endTs);
            // "ts" duplicates the end timestamp.
            extras.put("ts", segment.endTs);
        } catch (JSONException e) {
            logMessage("SecurityManager# putASRSampleData e: " + e.getMessage());
        }
        String filename = id + "_" + UUID.randomUUID().toString();
        SecurityUploader.uploadAsrSegment(segment.samples, segment.channels, segment.startTs, segment.endTs, index, filename, extras);
    }

    public void uploadSdkInfo(String info) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "uploadSdkInfo");
        params.put("values", info);
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendEvent(params);
    }

    public void uploadAsr(String data) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "uploadAsr");
        params.put("values", data);
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendEvent(params);
    }

    public void uploadZipFile(String file) {
        Map<String, String> params = new HashMap<>();
        params.put("action", "uploadZipFile");
        params.put("values", file);
        params.put("sdkVersion", SecurityDefenceService.getInstance().getVersion());
        sendEvent(params);
    }

    /**
     * A failed parse stores null, which makes the audio put methods log and return.
     */
    public void setAudioSequenceInfo(String value) {
        audioRecordSequenceInfo = AudioRecordSequenceInfo.parse(value);
    }

    public AudioRecordSequenceInfo getAudioSequenceInfo() {
        return audioRecordSequenceInfo;
    }

    /**
     * Skips an empty order id or state 0, and skips a state equal to the last one uploaded for
     * that id. The map is updated only after the upload call. There is no ensureActive gate
     * because it runs from onStart.
     */
    public final void putOrderInfo() {
        CityOrderInfo cityOrderInfo = getCityOrderInfo();
        String orderId = cityOrderInfo.getOrderId();
        int orderState = cityOrderInfo.getOrderState();
        if (TextUtils.isEmpty(orderId) || orderState == 0) {
            logMessage("SecurityManager# putOrderInfo 不执行因为订单ID和订单状态不合法 orderState： " + orderState + " orderId: " + orderId);
            return;
        }
        // For example, if order A was last uploaded with state 3 and state 3 arrives again,
        // nothing is sent; state 4 is uploaded and then stored.
        Integer oldState = orderInfoHashMap.get(orderId);
        if (oldState != null && oldState.equals(orderState)) {
            logMessage("SecurityManager# putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: " + oldState);
            return;
        }
        logMessage("SecurityManager# putOrderInfo orderId: " + orderId + " orderState: " + orderState);
        OrderInfo orderInfo = new OrderInfo(orderId, orderState, 0);
        long timestamp = System.currentTimeMillis();
        SecurityUploader.uploadOrderInfo(orderInfo, timestamp);
        orderInfoHashMap.put(orderId, orderState);
    }

    /**
     * Creates the recorder once and reuses it across recordings, attaching sensorListener each
     * time.
     */
    public final void startSensorRecorder() {
        if (sensorRecorder == null) {
            sensorRecorder = new SensorRecorder(context);
        }
        sensorRecorder.setSensorListener(sensorListener);
    }

    public final void stopSensorRecorder() {
        if (sensorRecorder != null) {
            sensorRecorder.stop();
        }
    }

    /**
     * With the cloud switch off, reports init status 1 and a status report, then stops. Otherwise
     * it reads the city/order info on the caller's thread and continues on TaskRunner.
     */
    public final void initWithCloud() {
        lastActiveTime = System.currentTimeMillis();
        SecurityConfig config = getSecurityConfig();
        boolean isEnable = config.isCloudEnabled();
        logMessage("SecurityManager#init isCloudEnable: " + isEnable);
        if (!isEnable) {
            logMessage("SecurityManager# 司机端云控未开启不执行初始化");
            reportInit(1);
            StatusReporter statusReporter = getStatusReporter();
            statusReporter.report(getContext());
            return;
        }
        CityOrderInfo cityOrderInfo = getCityOrderInfo();
        TaskRunner.getInstance().execute(() -> initWithCity(cityOrderInfo));
    }

    /**
     * Runs on the background task and rechecks readiness there; a missing login, location or city
     * code reports status 2. RequestSender.start runs after innerInit whether or not innerInit
     * returned early.
     */
    private void initWithCity(CityOrderInfo cityOrderInfo) {
        String cityCode = cityOrderInfo.getCityCode();
        logMessage("SecurityManager#init cityCode: " + cityCode);
        if (!cityOrderInfo.isReady() || TextUtils.isEmpty(cityCode)) {
            logMessage("SecurityManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行初始化");
            reportInit(2);
            return;
        }
        innerInit();
        RequestSender.start();
    }

    /**
     * With no network it returns without setting initialized, so a later tryInit (for example from
     * onAppForeground) can succeed again.
     */
    public final synchronized void innerInit() {
        logMessage("SecurityManager#innerInit");
        if (initialized) {
            logMessage("SecurityManager# 安全SDK初始化失败了 innerInit mHasInited标记等于true请冷启动重试");
            return;
        }
        Context ctx = getContext();
        if (!NetworkUtil.isNetworkConnected(ctx)) {
            logMessage("SecurityManager# 安全SDK初始化，无网");
            return;
        }
        requestModelAndConfig();
        initialized = true;
    }

    /**
     * Built from the config holder's data when a holder exists, otherwise from defaults, and
     * cached for later calls.
     */
    public synchronized SecurityConfig getSecurityConfig() {
        SecurityConfig config = securityConfig;
        if (config != null) {
            return config;
        }
        ConfigHolder configHolder = dependencies.getConfigHolder();
        if (configHolder != null) {
            securityConfig = SecurityConfig.fromConfig(configHolder.getData());
        } else {
            securityConfig = new SecurityConfig();
        }
        return securityConfig;
    }

    public Context getContext() {
        return context;
    }

    public RecordingBus getRecordingBus() {
        return dependencies.getRecordingBus();
    }

    /**
     * Checks only initialized, so a deactivate is sent even if the SDK never loaded.
     */
    public void deactivate() {
        logMessage("SecurityManager#deactivate");
        if (!initialized) {
            return;
        }
        SecurityUploader.sendDeactive();
        Map<String, String> params = new HashMap<>();
        params.put("action", "security_service_deactive");
        sendEvent(params);
    }

    /**
     * Needs initialized and loaded. It refreshes memoryAvailable first; low memory reports active
     * status 1 and sends nothing. serviceActive becomes true only later, through onStart.
     */
    public void activate() {
        if (!initialized) {
            return;
        }
        if (!loaded) {
            return;
        }
        memoryAvailable = isMemoryAvailable();
        if (!memoryAvailable) {
            logMessage("SecurityManager#activate isMemoryAvailable: false!");
            reportActiveStatus(1);
            return;
        }
        SecurityUploader.sendActive();
        Map<String, String> params = new HashMap<>();
        params.put("action", "security_service_active");
        sendEvent(params);
    }

    /**
     * Acts only after the configured interval has passed since lastActiveTime. For example, an
     * interval of 300 means more than 300000 ms must pass. It then does a full init if not yet
     * initialized, or re-requests model and config if initialized but never loaded.
     */
    public void onAppForeground() {
        if (lastActiveTime > 0) {
            SecurityConfig config = getSecurityConfig();
            long interval = config.foregroundInterval;
            // interval is configured in seconds
            if (System.currentTimeMillis() - lastActiveTime > interval * 1000L) {
                if (tryInit()) {
                    logMessage("SecurityManager# onAppForegroundTryInit init");
                    initWithCloud();
                } else if (initialized && !loaded) {
                    logMessage("SecurityManager# onAppForegroundTryInit initSecuritySDK");
                    requestModelAndConfig();
                }
            }
        }
    }

    public CityOrderInfo getCityOrderInfo() {
        return dependencies.getCityOrderInfo();
    }

    /**
     * Uses the same per-order dedupe as putOrderInfo, but is gated on ensureActive and does not
     * reject empty ids or state 0.
     */
    public void onOrderStateChanged(String orderId, int orderState) {
        if (!ensureActive()) {
            logMessage("SecurityManager#onAjxOrderStateChange putOrderInfo 失败了因为安全SDK未激活 orderState： " + orderState);
            return;
        }
        Integer oldState = orderInfoHashMap.get(orderId);
        if (oldState != null && oldState.equals(orderState)) {
            logMessage("SecurityManager#onAjxOrderStateChange putOrderInfo 被过滤了因为订单状态重复了 oldOrderState: " + oldState);
            return;
        }
        logMessage("SecurityManager#onAjxOrderStateChange putOrderInfo orderId: " + orderId + " orderState: " + orderState);
        OrderInfo orderInfo = new OrderInfo(orderId, orderState, 0);
        long timestamp = System.currentTimeMillis();
        SecurityUploader.uploadOrderInfo(orderInfo, timestamp);
        orderInfoHashMap.put(orderId, orderState);
    }

    /**
     * GPS fixes are dropped unless the service is fully active; the timestamp is the time of
     * delivery.
     */
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        if (!isFullyActive()) {
            return;
        }
        GpsInfo gpsInfo = new GpsInfo(location, System.currentTimeMillis());
        SecurityUploader.uploadGps(gpsInfo);
    }

    /**
     * Entry point that must run before any other method, since it supplies the dependencies they
     * read.
     */
    public void init(Context context, AppDependencies dependencies) {
        this.context = context;
        this.dependencies = dependencies;
        if (tryInit()) {
            initWithCloud();
        }
    }

    /**
     * Returns true only when all three flags hold. If only serviceActive is false, it triggers
     * activate while under the 10-attempt cap and still returns false, because activation
     * completes later through onStart.
     */
    public final boolean ensureActive() {
        if (!initialized) {
            return false;
        }
        if (!loaded) {
            return false;
        }
        if (!serviceActive) {
            // retry activation at most 10 times
            synchronized (retryLock) {
                if (activeRetryCount < 10) {
                    activeRetryCount++;
                    logMessage("SecurityManager# 安全SDK尝试重新激活 mServiceActive: " + serviceActive + ", mActiveRetryCount: " + activeRetryCount);
                    activate();
                } else {
                    logMessage("SecurityManager# 安全SDK激活次数到达上限不在尝试重新激活 mServiceActive: " + serviceActive + ", mActiveRetryCount: " + activeRetryCount);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the local config and model MD5s and the SDK version. The stored token is read before
     * the request so the response handler can tell whether it changed in the meantime.
     */
    public final synchronized void requestModelAndConfig() {
        String configMd5 = SecurityFileManager.getInstance().getConfigMd5();
        String modelMd5 = SecurityFileManager.getInstance().getModelMd5();
        logMessage("SecurityManager#requestModelAndConfig 本地配置文件MD5 configMd5: " + configMd5 + " 本地模型文件MD5 modeMd5: " + modelMd5 + "," + Thread.currentThread());
        String sdkVersion = SecurityDefenceService.getInstance().getVersion();
        PreferenceStore preferenceStore = ServiceLocator.get(PreferenceStore.class);
        String lastTokenString = preferenceStore.getString("token", "");
        DataStore dataStore = SecurityManager.getInstance().getDataStore();
        dataStore.fetchModelConfig(configMd5, modelMd5, sdkVersion,
                (code, response) -> handleModelConfigResponse(lastTokenString, code, response));
    }

    /**
     * HTTP 200 with status 1, 5900, 5901 or 5902 and a data object starts the SDK with the openASR
     * flag. Status 1006 with an unchanged token sets tokenExpired and skips the retry. All other
     * outcomes report config status 5 and call retryRequest. For example, code 200 with
     * {"code":1006} and the same token sets tokenExpired, and the next initOrRetry re-requests.
     */
    private void handleModelConfigResponse(String lastTokenString, int code, String response) {
        try {
            boolean needsRetry = true;
            logMessage("SecurityManager# 服务模型拉取接口返回结果 requestModelAndConfig code: " + code + " response: " + response);
            if (code == 200) {
                JSONObject jsonObject = new JSONObject(response);
                int status = jsonObject.optInt("code");
                if (status == 1 || status == 5902 || status == 5900 || status == 5901) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        needsRetry = false;
                        boolean asrEnabled = data.optBoolean("openASR");
                        startSecuritySdk(code, response, asrEnabled);
                    }
                } else if (status == 1006) {
                    // retried later through initOrRetry if the token is unchanged
                    PreferenceStore preferenceStore = ServiceLocator.get(PreferenceStore.class);
                    String tokenString = preferenceStore.getString("token", "");
                    if (tokenString != null && tokenString.equals(lastTokenString)) {
                        tokenExpired = true;
                        needsRetry = false;
                    }
                } else {
                    StatisticsTracker statisticsTracker = ServiceLocator.get(StatisticsTracker.class);
                    statisticsTracker.track("securityReqConfig", "reqConfigError",
                            status + "", "load mode config fail");
                }
            }
            if (needsRetry) {
                SecurityManager.getInstance().reportGetConfig(5);

                retryRequest();
            }
        } catch (Exception e) {
            SecurityManager.getInstance().reportInitStatus(6, e.toString());

            startSecuritySdk(-1, null, false);
        }
    }

    /**
     * After two consecutive failures, the first has re-requested and the second calls
     * startSecuritySdk(-1, null, false).
     */
    public final void retryRequest() {
        if (retryRequestCount.incrementAndGet() <= 1) {
            logMessage("SecurityManager#retryRequest");
            requestModelAndConfig();
        } else {
            startSecuritySdk(-1, null, false);
        }
    }

    /**
     * Disabling ASR also sends a status report, which needs dependencies to be set.
     */
    public void setAsrEnabled(boolean enabled) {
        asrEnabled = enabled;
        if (!enabled) {
            getStatusReporter().report(getContext());
        }
    }

    /**
     * The foreground state is reported as 2 and, in onActivityStopped, background as 1; both
     * require an active service.
     */
    public void onActivityStarted() {
        if (!ensureActive()) {
            return;
        }
        logMessage("SecurityManager# onActivityStarted ");
        SecurityUploader.reportState(2, "");
    }

    public void onActivityStopped() {
        if (!ensureActive()) {
            return;
        }
        logMessage("SecurityManager# onActivityStopped ");
        SecurityUploader.reportState(1, "");
    }

    /**
     * Returns true when memory control is off or no memory info is available. Otherwise the limit
     * is in megabytes: 200 gives 209715200 bytes, and available memory at or below that returns
     * false and sends an sdkActiveRes event.
     */
    public final boolean isMemoryAvailable() {
        SecurityConfig config = getSecurityConfig();
        boolean isMemoryControlEnable = config.isMemoryControlEnabled();
        if (!isMemoryControlEnable) {
            logMessage("SecurityManager#activate isMemoryControlEnable: false!");
            return true;
        }
        ActivityManager.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(context);
        if (memoryInfo != null) {
            // the configured limit is in megabytes
            long remainLimit = config.memoryLimitMb * 1024L * 1024L;

            boolean result = !(memoryInfo.availMem <= remainLimit);
            if (!result) {
                Map<String, String> params = new HashMap<>();
                params.put("action", "sdkActiveRes");
                params.put("code", "1");
                params.put("msg", "totalMem:" + memoryInfo.totalMem + ",availMem:" + memoryInfo.availMem + ",mmLimitAnd:" + config.memoryLimitMb);
                sendEvent(params);
            }
            return result;
        }
        return true;
    }

    public AudioStatusMonitor getAudioStatusMonitor() {
        return dependencies.getAudioStatusMonitor();
    }

    /**
     * Re-attached on recording stop and removed on recording start.
     */
    public final void registerCroListener() {
        CroResultService resultService = ServiceLocator.get(CroResultService.class);
        resultService.addResultListener(asrResultCallback);
    }

    public final void unregisterCroListener() {
        CroResultService resultService = ServiceLocator.get(CroResultService.class);
        resultService.removeResultListener(asrResultCallback);
    }

    /**
     * Returns silently before init, so callbacks can log at any time.
     */
    public void logMessage(String message) {
        if (dependencies == null) {
            return;
        }
        SdkEventSink eventSink = dependencies.getEventSink();
        if (eventSink != null) {
            eventSink.logMessage(message);
        }
    }

    /**
     * Unlike logMessage, this dereferences dependencies without a check, so it needs init first.
     */
    public void sendEvent(Map<String, String> params) {
        SdkEventSink eventSink = dependencies.getEventSink();
        if (eventSink != null) {
            eventSink.sendEvent(params);
        }
    }

    public DataStore getDataStore() {
        return dependencies.getDataStore();
    }

    // lazily created singleton
    public static class InstanceHolder {
        /**
         * Created when the holder class is first initialized, on the first getInstance call; class
         * initialization runs once, so concurrent callers share one instance.
         */
        public static final SecurityManager INSTANCE = new SecurityManager();

        public static SecurityManager get() {
            return INSTANCE;
        }
    }
}
