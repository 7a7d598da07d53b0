/*
 * Singleton that ties a CCRC risk-detection service to the app's audio recording lifecycle.
 * setupEnvironment must run first: it stores the context and bridge, which log and every getter
 * dereference, then calls init. init queues initCro on TaskRunner, which prepares ccrcService in
 * innerInit, and it registers the record and PCM listeners. Record start calls activate and record
 * stop calls deactivate. Activation outcomes arrive in ccrcCallback, which sets croInitState and
 * activeRetryCount. Calls made before init finishes or before device enablement is known set
 * needActivate, and the croConfigManager callback replays them with the stored orderId.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.security.ccrc.enums.InitState;
import com.alibaba.security.ccrc.interfaces.OnCcrcCallback;
import com.alibaba.security.ccrc.model.InitResult;
import com.alibaba.security.ccrc.service.CcrcContext;
import com.alibaba.security.ccrc.service.CcrcDetectResult;
import com.alibaba.security.ccrc.service.CcrcService;
import com.alibaba.security.wukong.model.CCRCRiskSample;

import java.io.File;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * CroManager
 * 功能描述:Cro&asr服务管理
 */
public class CroManager {
    /**
     * Stores the per-device enablement and replays an activation left pending by activate, using
     * the current orderId field.
     */
    public final CroConfigManager croConfigManager = new CroConfigManager(new CroConfigManager.ConfigCallback() {
        @Override
        public void onConfigResponse(boolean isCroEnableForCurrentDevice) {
            log("CroManager#onConfigResponse isCroEnableForCurrentDevice:" +isCroEnableForCurrentDevice);
            isCroEnabled = isCroEnableForCurrentDevice;
            if (needActivate && isCroEnabled) {
                activate(orderId);
            }
        }
    });

    public CcrcService ccrcService;
    /**
     * Set to -1 until the first activation result, 1 after a successful one and 0 after a failed
     * one. isNotActivated treats -1 and 0 alike.
     */
    public AtomicInteger croInitState = new AtomicInteger(-1);
    /**
     * Default business type. setupEnvironment swaps it before init, because innerInit reads it to
     * obtain ccrcService.
     */
    public String ccrcBizType = "ccrc_gd_travelsafety_driving_recording";
    public Context appContext;
    public BridgeProvider bridge;
    public RecordListener recordListener;
    public PcmConsumer pcmConsumer;
    /**
     * Set when activate runs before innerInit finishes or before CRO is enabled. Cleared by
     * deactivate and by a successful onInit.
     */
    public volatile boolean needActivate;
    /**
     * MM是否满足执行Cro的条件
     */
    public volatile boolean isMemoryAvailable = true;
    /**
     * 是否启用cro
     */
    public volatile boolean isCroEnabled;
    /**
     * Becomes true only at the end of innerInit, after ccrcService is prepared. refreshIfStale
     * clears it to force a second initialisation.
     */
    public volatile boolean hasInited;
    /**
     * 最近一次初始化的时间戳(毫秒)
     */
    public volatile long lastInitTime;
    public volatile CroInfo croInfo;
    public String orderId = null; // 一次录音的唯一ID
    /**
     * Counts failed activation callbacks for the current order. It is reset by a new order id and
     * by success. detect stops retrying once it reaches 10.
     */
    public final AtomicInteger activeRetryCount = new AtomicInteger(0);
    public long orderStartTime = 0;
    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which the JVM performs
     * once and thread-safely.
     */
    public static final class SingletonHolder {
        public static final CroManager INSTANCE = new CroManager();

        public static CroManager getInstance() {
            return INSTANCE;
        }
    }

    public static CroManager getInstance(){
        return SingletonHolder.getInstance();
    }

    public RiskConfig getRiskConfig() {
        return bridge.getRiskConfig();
    }

    public LocationProvider getLocation() {
        return bridge.getLocationProvider();
    }

    public boolean isDebugMode() {
        AppConfig config = bridge.getAppConfig();
        if (config != null) {
            return config.isDebug();
        }
        return false;
    }

    public void setExtraParams(Map<String, String> params) {
        AppConfig config = bridge.getAppConfig();
        if (config != null) {
            config.setExtraParams(params);
        }
    }

    public void addCallback(CroStateListener listener) {
        croConfigManager.addCallback(listener);
    }

    public void removeCallback(CroStateListener listener) {
        croConfigManager.removeCallback(listener);
    }

    public void resetConfig() {
        croConfigManager.resetConfig();
    }

    /**
     * Reports a failed ASR result for a recording that CRO could not process. The reason code is 1
     * when CRO is disabled for the device, 2 when memory is short, and 3 when not activated. The
     * reply is only logged.
     */
    public void onAudioRecordCroDisable(String croInfoJson) {
        // Nothing is reported until innerInit has completed.
        if (!hasInited) return;
        boolean croEnableAndActivateSuccess = isCroEnabled && isMemoryAvailable && croInitState.get() == 1;
        if (!croEnableAndActivateSuccess) {
            CroInfo croInfoCRODisable = CroInfo.parse(croInfoJson);
            if (croInfoCRODisable != null) {
                log("CroManager# audioRecordCRODisable: " + croInfoCRODisable);
                String criPToken = croInfoCRODisable.criPToken;
                String callId = croInfoCRODisable.callId + "";
                String userId = croInfoCRODisable.userId;
                int subBizType = croInfoCRODisable.subBizType;
                int bizType = croInfoCRODisable.bizType;
                String audioAbsPath = croInfoCRODisable.audioAbsPath;
                int millsPerSample = croInfoCRODisable.millsPerSample;
                int validStage = croInfoCRODisable.validStage;
                String orderId = croInfoCRODisable.orderId;
                int sampleRate= croInfoCRODisable.sampleRate;
                int croDisableErrorType;
                if (!isCroEnabled) {
                    croDisableErrorType = 1;
                } else if (!isMemoryAvailable) {
                    croDisableErrorType = 2;
                } else if (isNotActivated()) {
                    croDisableErrorType = 3;
                } else {
                    croDisableErrorType = -1;
                }
                CroReporter.sendAsrResult(null, criPToken, callId, userId, subBizType, bizType, false,
                        audioAbsPath, millsPerSample, croDisableErrorType, validStage, orderId, sampleRate, new AsrResultCallback() {
                            @Override
                            public void onAsrResult(int code, String result) {
                                log("CroManager# audioRecordCRODisable sendAsrResult httpStatusCode:" + code + ", responseText:" + result);
                            }
                        });
            }
        }
    }

    public CroInfo getCroInfo() {
        return croInfo;
    }

    public ExtraProvider getExtraProvider() {
        return bridge.getExtraProvider();
    }

    public void setCroInfo(String croInfoJson) {
        croInfo = CroInfo.parse(croInfoJson);
    }

    public AudioProvider getAudioProvider() {
        return bridge.getAudioProvider();
    }

    /**
     * Order of the gates matters. The order id is updated first. Missing init or enablement leaves
     * the activation pending. A memory shortfall reports error 1 but does not set needActivate, so
     * the config callback will not retry it.
     */
    public void activate(String orderId) {
        updateOrderId(orderId);
        if (!hasInited) {
            log("CroManager#activateCcrcService mHasInited: false!");
            needActivate = true;
            return;
        }
        if (!isCroEnabled) {
            needActivate = true;
            log("CroManager#activateCcrcService isCroEnableForCurrentDevice: false!");
            return;
        }
        // The stored result is also read by onAudioRecordCroDisable to choose the reason code.
        isMemoryAvailable = checkMemoryAvailable();
        if (!isMemoryAvailable) {
            CroEventManager.getInstance().reportError(this.orderId, 1);
            log("CroManager#activateCcrcService isMemoryAvailableForCro: false!");
            return;
        }
        // deactivate() also clears needActivate and this.orderId, so the order id is put back for
        // the activation result. The pid below uses the parameter, not the field.
        if (ccrcService.isActivate()) {
            String currentOrderId = this.orderId;
            deactivate();
            this.orderId = currentOrderId;
        }
        // A null order id gets a random UUID as pid, so activate(null) still produces a unique
        // session.
        CcrcService.Config config = new CcrcService.Config.Builder()
                .setPid(orderId == null ? UUID.randomUUID().toString() : orderId)
                .build();
        // A thrown exception leaves croInitState unchanged, so a later detect call will try again.
        try {
            ccrcService.activate(config, ccrcCallback);
        } catch (Exception e) {
            log("CroManager#activateCcrcService exception: " + e);
        }
    }

    /**
     * Clears the pending flag and order id before the init check. A stop that arrives before init
     * still cancels a queued activation.
     */
    public void deactivate() {
        needActivate = false;
        orderId = null;
        log("CroManager#deactivateCcrcService");
        if (!hasInited) {
            return;
        }
        try {
            ccrcService.deActivate();
        } catch (Exception e) {
            log("CroManager#deactivateCcrcService exception: " + e);
        }
    }

    /**
     * Samples are dropped while not inited, disabled or not activated. In the not-activated case
     * the sample is lost even though activate is retried. The retry count only grows in failed
     * onInit callbacks.
     */
    public void detect(String orderId, CCRCRiskSample sample) {
        updateOrderId(orderId);
        log("CroManager#detect orderId：" + orderId + ", sample: " + sample);
        if (!hasInited) {
            log("CroManager#detect mHasInited: false");
            return;
        }
        if (!isCroEnabled) {
            log("CroManager#detect isCroEnableForCurrentDevice: false!");
            return;
        }
        if (isNotActivated()) {
            if(activeRetryCount.get() < 10){
                log("CroManager#detect croInitSuccess: " + croInitState.get() +", mActiveRetryCount: " + activeRetryCount);
                activate(orderId);
            }
            return;
        }
        try {
            ccrcService.detect(sample);
        } catch (Exception e) {
            log("CroManager#detect exception: " + e);
        }
    }

    /**
     * 激活失败且距上次初始化超过一小时时，重新初始化服务
     */
    public void refreshIfStale() {
        // Only a failed activation, state 0, qualifies. The states -1 and 1 are left alone.
        if (croInitState.get() != 0) {
            return;
        }
        // A value of 3600000 ms is one hour, and lastInitTime 0 means innerInit never ran.
        // Example: an init at time T followed by a call at T+3600001 reinitialises.
        if (lastInitTime > 0 && System.currentTimeMillis() - lastInitTime > 3600000) {
            // Clearing the flag lets both init and innerInit pass their guards. init still
            // requires isCroEnable from the memory config.
            hasInited = false;
            init(appContext);
        }
    }

    public void setupEnvironment(AppContext appContext, BridgeProvider bridgeProxy) {
        this.appContext = appContext.getContext();
        this.bridge = bridgeProxy;
        AppConfig appConfig = bridgeProxy.getAppConfig();
        // A config that is not online selects the alternate business type. This has to happen
        // before init.
        if (appConfig != null && !appConfig.isOnline()) {
            ccrcBizType = "ccrc_pre_gaode_drive_audio_erhuan";
        }
        init(this.appContext);
        CroReporter.initialize();
    }

    /**
     * Initialises only when location is available and the city code is non-empty. Otherwise it
     * reports init failure 2 and hasInited stays false.
     */
    private void initCro(Context appContext) {
        LocationProvider locationProvider = getLocation();
        String cityCode = locationProvider.getCityCode();
        if (locationProvider.isAvailable() && !TextUtils.isEmpty(cityCode)) {
            log("CroManager#init");
            innerInit(appContext);
            log("CroManager#init: cityCode=" + cityCode + ", adCode=" + locationProvider.getAdCode());
        } else {
            CroEventManager.getInstance().reportInitFailure(2);
            log("CroManager# 司机端未登录或未开启位置权限或未获取到城市编码不执行CRO ASR初始化");
        }
    }
    /**
     * initCro runs asynchronously, but the listeners are registered immediately on the caller's
     * thread. Record callbacks can therefore arrive before hasInited is true, and activate then
     * marks them pending.
     */
    public final void init(Context appContext) {
        if (hasInited) {
            return;
        }
        if (!getMemoryConfig().isCroEnable()) {
            log("CroManager#init isCroEnable: false!");
            return;
        }
        log("CroManager#init called");
        TaskRunner.getInstance().execute(() -> initCro(appContext));
        registerConsumers();
    }

    /**
     * Synchronized so that concurrent init tasks prepare the service once. lastInitTime is
     * refreshed even when the early return is taken.
     */
    public final synchronized void innerInit(Context appContext) {
        log("CroManager#innerInit mHasInited:" + hasInited);
        lastInitTime = System.currentTimeMillis();
        if (hasInited) {
            return;
        }
        log("CroManager#CRO ASR innerInit startTime: " + System.currentTimeMillis());
        CcrcContext.init(appContext, croConfigManager);
        CcrcContext.setLogEnable(isDebugMode());
        ccrcService = CcrcService.getService(ccrcBizType);
        ccrcService.enableRiskEncrypt(false);
        ccrcService.prepare();
        // Set last, so the guards elsewhere never let code reach ccrcService before prepare has
        // run.
        hasInited = true;
        log("CroManager#CRO ASR innerInit endTime: " + System.currentTimeMillis());
    }

    /**
     * Both INIT_SUCCESS and INITED count as activated. On failure the state becomes 0 and the
     * retry count increments. The check fires only on exactly the 10th consecutive failure: an
     * empty or missing cro_asr cache reports error 7, otherwise reportNotActivated.
     */
    public final OnCcrcCallback ccrcCallback = new OnCcrcCallback() {
        @Override
        public void onInit(InitState initState, InitResult initResult) {
            log("CroManager#activateCcrcService onInit initState: " + initState + ", initResult: " + initResult);
            boolean isSuccess = initState.equals(InitState.INIT_SUCCESS) || initState.equals(InitState.INITED);
            if (isSuccess) {
                needActivate = false;
                croInitState.set(1);
                activeRetryCount.set(0);
                log("CroManager#CRO ASR 激活成功");
                CroEventManager.getInstance().onActivateSuccess(orderId);
            } else {
                croInitState.set(0);
                int retryCount = activeRetryCount.incrementAndGet();
                log("CroManager#CRO ASR 激活失败 mActiveRetryCount: " + retryCount);
                if (retryCount == 10) {
                    long cacheSize = FileUtil.getFileSize(new File(appContext.getExternalCacheDir() + "/cro_asr"));
                    if (cacheSize <= 0) {
                        CroEventManager.getInstance().reportError(orderId, 7);
                    } else {
                        CroEventManager.getInstance().reportNotActivated(orderId);
                    }
                }
            }
        }

        @Override
        public void onDetectResult(CcrcDetectResult ccrcDetectResult) {
            log("CroManager#activateCcrcService ccrcDetectResult: " + ccrcDetectResult);
        }
    };

    /**
     * The null checks make repeated init calls register each listener only once. The PCM consumer
     * is both added and registered with the audio provider.
     */
    public final void registerConsumers() {
        if (recordListener == null) {
            recordListener = new RecordListener() {
                @Override
                public void onRecordStart(String orderId) {
                    log("CroManager#onConfigResponse onRecordStart orderId:" + orderId);
                    activate(orderId);
                }

                @Override
                public void onRecordStop(String orderId) {
                    log("CroManager#onConfigResponse onRecordStop orderId:" + orderId);
                    deactivate();
                }
            };
            getAudioProvider().addRecordListener(recordListener);
        }
        if (pcmConsumer == null) {
            log("CroManager#onConfigResponse addPcmConsumer");
            pcmConsumer = new PcmConsumer();
            getAudioProvider().addPcmConsumer(pcmConsumer);
            getAudioProvider().registerPcmConsumer(pcmConsumer);
        }
    }

    /**
     * Messages are dropped silently when the bridge has no app config. A null bridge throws here.
     */
    public void log(String log) {
        AppConfig appConfig = bridge.getAppConfig();
        if (appConfig != null) {
            appConfig.log(log);
        }
    }

    /**
     * 是否满足CRO执行条件
     */
    public final boolean checkMemoryAvailable() {
        MemoryConfig memoryConfig = getMemoryConfig();
        boolean isEnable = memoryConfig.isMemoryControlEnable();
        if (isEnable) {
            ActivityManager.MemoryInfo memoryInfo = MemoryUtil.getMemoryInfo(appContext);
            if (memoryInfo != null) {
                long needMM = memoryConfig.memoryLimitMb * 1024L * 1024L;
                isEnable = (memoryInfo.availMem > needMM);
                log("CroManager#activateCcrcService totalMemoryBytes=" + memoryInfo.totalMem
                        + ", availMemoryBytes=" + memoryInfo.availMem + ", croMMLimitAndBytes=" + needMM
                        + ", isEnable=" + isEnable);
            }
        } else {
            log("CroManager#activateCcrcService isCroMMControlEnable: false!");
            return true;
        }
        return isEnable;
    }

    /**
     * Parsed afresh from the CRO settings on each call. A default MemoryConfig is used when no
     * settings exist.
     */
    public MemoryConfig getMemoryConfig() {
        CroSettings croSettings = bridge.getCroSettings();
        if (croSettings != null) {
            return MemoryConfig.parse(croSettings.getConfig());
        }
        return new MemoryConfig();
    }

    /**
     * Empty or unchanged ids are ignored. A new id starts a fresh order: it resets the retry
     * count, the reporter's reported flag and the start time. It reports not-activated at once if
     * CRO is not inited or not enabled.
     */
    public final void updateOrderId(String orderId) {
        if (TextUtils.isEmpty(orderId) || orderId.equals(this.orderId)) {
            return;
        }
        this.orderId = orderId;
        activeRetryCount.set(0);
        CroEventManager.getInstance().reported = false;
        orderStartTime = System.currentTimeMillis();
        if (!hasInited || !isCroEnabled) {
            CroEventManager.getInstance().reportNotActivated(this.orderId);
        }
    }

    /**
     * Both -1 (no result yet) and 0 (failed) count as not activated.
     */
    public final boolean isNotActivated() {
        return croInitState.get() != 1;
    }
}
