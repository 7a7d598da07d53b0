/*
 * Reads feature switches and tuning values from CloudConfigService. Each getter fetches a JSON
 * string by config name, mostly "ajx_cloud_nativeDepend", which has flat keys, or
 * "ajx_cloud_nativeCloud", whose keys are grouped under objects such as COMMON, SCTX and
 * SAFETYTTS. It then parses the string and reads one field with a built-in default. Most getters
 * catch every exception and return that default, but isTachometerEnabled, isNewRouteSwitchEnabled
 * and isNaviBackEnabled look up the service outside their try blocks. Two static strings cache raw
 * values. An empty cache counts as "not loaded", so the config is read again on each call until a
 * non-empty value is stored.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端配置读取器
 * <p>从云端配置服务读取功能开关及配置参数
 */
public class CloudConfigReader {

    /**
     * Raw value of useNewRouteSwitchV3_Android. If the key is absent, optString stores "", so the
     * next call reads the config again.
     */
    public static String cachedRouteSwitch;
    /**
     * Raw mapViewNaviOptimize JSON text, reused by getMapViewConfig once it is non-empty.
     */
    public static String cachedMapViewOptimize;

    /** 是否上传定位详情，缺省：false */
    public static boolean isUploadLocationDetail() {
        boolean uploadLocationDetail = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            // An empty config skips parsing and returns false quietly; otherwise new
            // JSONObject("") would throw and be logged.
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                // Only exactly 1 enables the feature. For example, 2 or a missing key (default 0)
                // gives false.
                uploadLocationDetail = jsonObject.optInt("isUploadLocationDetail", 0) == 1; // 默认不开启
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return uploadLocationDetail;
    }

    /**
     * 是否开启 turnTip，缺省：false
     */
    public static boolean isTurnTipEnabled() {
        boolean turnTipEnabled = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            // There is no empty check here, so an empty config throws during parsing, is logged,
            // and returns false.
            JSONObject jsonObject = new JSONObject(config);
            turnTipEnabled = jsonObject.optInt("turnTipEnable", 0) == 1;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return turnTipEnabled;
    }

    /*
     * 获取 turnTip 图片缓存开关状态，缺省：false
     */
    public static boolean isTurnTipBitmapCacheEnabled() {
        boolean turnTipBitmapCache = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(config);
            turnTipBitmapCache = jsonObject.optInt("turnTipBitmapCache", 0) == 1;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return turnTipBitmapCache;
    }

    /**
     * 取消订单开关
     */
    public static boolean isCancelOrderEnabled() {
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(config);
            // optString turns a numeric 1 into "1" as well, so both the string and the number
            // enable the feature; any other value, including a missing key, gives false.
            String switchValue = jsonObject.optString("cancelOrderEnable");
            return TextUtils.equals("1", switchValue);
        } catch (Exception e) {
            // Unlike most getters, failures here return false without logging.
            return false;
        }
    }

    /**
     * Defaults are used as a whole when uploadRoute is absent or its text fails to parse; the two
     * flags default to enabled.
     */
    public static class RouteUploadConfig {
        public int uploadFailingRouteDelayTime = 30;
        public int yawThreshold = 10;
        public int routeRetryDelay = 30;
        public boolean uploadNotCommonYawRoute = true; // 默认开启
        public boolean uploadUnFirstRoute = true; // 默认开启
    }

    /** 获取路线上传策略配置 */
    public static RouteUploadConfig getRouteUploadConfig() {
        RouteUploadConfig config = new RouteUploadConfig();
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String dependConfig = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(dependConfig);
            // optString returns a nested object's JSON text, so uploadRoute works whether it is
            // stored as a string or as an object, because it is parsed again below.
            String uploadData = jsonObject.optString("uploadRoute");
            if (!TextUtils.isEmpty(uploadData)) {
                JSONObject dataJson = new JSONObject(uploadData);
                config.uploadFailingRouteDelayTime = dataJson.optInt("uploadFailingRouteDelayTime", 30);
                config.yawThreshold = dataJson.optInt("yawThreshold", 10);
                config.routeRetryDelay = dataJson.optInt("routeRetryDelay", 30);
                // Only an explicit non-1 value, such as 0, disables this; a missing key keeps the
                // default of 1, which means enabled.
                config.uploadNotCommonYawRoute = dataJson.optInt("isUploadNotCommonYawRoute", 1) == 1;
                config.uploadUnFirstRoute = dataJson.optInt("isUnFirstUpload", 1) == 1;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return config;
    }

    /**
     * @return 高偏航提示距离，缺省：10
     */
    public static int getHighYawTipsDistance() {
        int distance = 10;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            JSONObject jsonObject = new JSONObject(config);
            // This value sits inside the COMMON group of nativeCloud; a missing group keeps the
            // default of 10.
            JSONObject commonJson = jsonObject.optJSONObject("COMMON");
            if (commonJson != null) {
                distance = commonJson.optInt("highYawTipsDistance", 10);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return distance;
    }

    /** 获取 adCode 缓存过期时长（小时），缺省：24 */
    public static int getAdCodeCacheExpireHours() {
        int expireHours = 24;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            // An empty config returns the default early without logging; a malformed config is
            // logged and also ends up at 24.
            if (TextUtils.isEmpty(config)) {
                return 24;
            }
            JSONObject commonJson = new JSONObject(config).optJSONObject("COMMON");
            if (commonJson != null) {
                expireHours = commonJson.optInt("adCodeCacheExpireHour", 24);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return expireHours;
    }

    /** 获取 AMapNaviCustomCloud 下的 cloudContent，缺省：空串 */
    public static String getNaviCustomCloudContent() {
        String cloudContent = "";
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            // If the AMapNaviCustomCloud group is missing, the result is an empty string.
            JSONObject customJson = new JSONObject(config).optJSONObject("AMapNaviCustomCloud");
            if (customJson != null) {
                cloudContent = customJson.optString("cloudContent", "");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return cloudContent;
    }

    /**
     * 获取 etravelRemark 配置，缺省：1
     */
    public static int getEtravelRemark() {
        int etravelRemark = 1;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(config);
            // A missing key gives 1, and so does a parse failure, since the default is kept when
            // an exception is caught.
            etravelRemark = jsonObject.optInt("etravelRemark", 1);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return etravelRemark;
    }

    /** 获取 etaMode，缺省：0 */
    public static int getEtaMode() {
        int etaMode = 0;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            JSONObject jsonObject = new JSONObject(config);
            JSONObject commonJson = jsonObject.optJSONObject("COMMON");
            if (commonJson != null) {
                etaMode = commonJson.optInt("etaMode", 0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return etaMode;
    }

    /** 是否为音频队列模式，缺省：false */
    public static boolean isAudioInQueue() {
        boolean isAudioInQueue = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            JSONObject jsonObject = new JSONObject(config);
            JSONObject commonJson = jsonObject.optJSONObject("COMMON");
            if (commonJson != null) {
                isAudioInQueue = commonJson.optInt("isAudioInQueue", 0) == 1;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return isAudioInQueue;
    }

    /** 获取安全语音播报配置 */
    public static SafetyTtsConfig getSafetyTtsConfig() {
        SafetyTtsConfig ttsSafetyTts = new SafetyTtsConfig();
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            JSONObject jsonObject = new JSONObject(config);
            JSONObject ttsJson = jsonObject.optJSONObject("SAFETYTTS");
            if (ttsJson != null) {
                // The switch is returned as a raw int, not reduced to a boolean, so callers decide
                // which values mean on.
                ttsSafetyTts.ttsSwitch = ttsJson.optInt("ttsSwitch", 0);
                ttsSafetyTts.ttsContent = ttsJson.optString("ttsContent", "");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return ttsSafetyTts;
    }

    /**
     * Stays at 0 and "" when the SAFETYTTS group is missing or the config fails to parse.
     */
    public static class SafetyTtsConfig {
        public int ttsSwitch = 0;
        public String ttsContent = "";
    }

    /** 是否展示驾驶引导动画，缺省：false */
    public static boolean isShowDriveGuideAnimation() {
        boolean isShowDriveGuideAnimation = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(config);
            // This key is read as a JSON boolean, unlike the 0/1 integer switches. A numeric 1
            // falls back to false, while true or the string "true" gives true.
            isShowDriveGuideAnimation = jsonObject.optBoolean("showDriveGuideAnimation", false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return isShowDriveGuideAnimation;
    }

    /** 是否开启 sctx 长连接，缺省：false */
    public static boolean isSctxLongLinkEnabled() {
        boolean isSctxLongLinkEnabled = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            JSONObject rootJson = new JSONObject(config);
            JSONObject sctxJson = rootJson.optJSONObject("SCTX");
            if (sctxJson != null) {
                // This switch lives in the SCTX group of nativeCloud; it is enabled only when
                // sctxLongLinkEnable is 1.
                isSctxLongLinkEnabled = sctxJson.optInt("sctxLongLinkEnable", 0) == 1;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return isSctxLongLinkEnabled;
    }

    /**
     * 是否允許記錄 tbt log
     */
    public static boolean isTbtLogEnabled() {
        boolean tbtLogEnabled = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
            JSONObject jsonObject = new JSONObject(config);
            tbtLogEnabled = jsonObject.optInt("tbtLogEnable", 0) == 1;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return tbtLogEnabled;
    }

    /**
     * 获取下单地图的初始缩放级别，未配置时返回 -1
     */
    public static float getInitOrderMapZoomLevel() {
        // -1 signals "not configured" when the whole config or its Android section is absent.
        MapViewConfig mapViewConfig = getMapViewConfig();
        if (mapViewConfig != null) {
            MapViewConfig.OptConfig androidConfig = mapViewConfig.optConfigAndroid;
            if (androidConfig != null) {
                return androidConfig.initOrderMapZoomLevel;
            }
        }
        return -1f;
    }

    /**
     * 是否开启tachometer
     */
    public static boolean isTachometerEnabled() {
        CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
        // The service lookup happens outside the try block, so only parse errors are caught; an
        // empty config or any sw other than 1 returns false.
        String config = cloudConfigService.getConfig("ajx_cloud_Tachometer_Config","");
        if(!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                int sw = jsonObject.optInt("sw", 0);
                if(sw == 1) {
                    return true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return false;
    }

    /**
     * 当前设备标识是否在 sdkDebugSW 列表中
     */
    public static boolean isSdkDebugEnabled() {
        boolean hasSdkDebugSwitch = false;
        try {
            CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
            String config = cloudConfigService.getConfig("ajx_cloud_nativeCloud", "");
            JSONObject jsonObject = new JSONObject(config);
            JSONArray sdkDebugSW = jsonObject.optJSONArray("sdkDebugSW");
            if (sdkDebugSW == null) {
                return hasSdkDebugSwitch;
            }
            // Every entry is compared against the device key without stopping at the first match.
            // A bad element is logged and skipped, and scanning continues with the next one.
            for (int i = 0; i < sdkDebugSW.length(); i++) {
                try {
                    String currentKey = DeviceInfo.getDeviceKey();
                    Object object = sdkDebugSW.get(i);
                    if (currentKey.contentEquals(object.toString())) {
                        hasSdkDebugSwitch = true;
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return hasSdkDebugSwitch;
    }

    @Nullable
    public static MapViewConfig getMapViewConfig() {
        // An empty cache triggers a read, but the stored text is parsed again on every call. If
        // the key is missing, "" is stored and the config is read again next time.
        if (TextUtils.isEmpty(cachedMapViewOptimize)) {
            try {
                CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
                String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend", "");
                JSONObject jsonObject = new JSONObject(config);
                cachedMapViewOptimize = jsonObject.optString("mapViewNaviOptimize");
            } catch (Exception e) {
                // ignore
            }
        }
        return ApiUrlBuilder.parse(cachedMapViewOptimize, MapViewConfig.class);
    }

    /**
     * Maps JSON of the form {"optConfig_Android":{"initOrderMapZoomLevel":n}}, where the field
     * names come from the SerializedName values.
     */
    public static class MapViewConfig {
        @SerializedName("optConfig_Android")
        public OptConfig optConfigAndroid;

        public static class OptConfig {
            @SerializedName("initOrderMapZoomLevel")
            public float initOrderMapZoomLevel;
        }
    }

    /**
     * 是否开启新路线开关（结果会被缓存）
     */
    public static boolean isNewRouteSwitchEnabled(){
        // Any cached non-empty value is final for the process. For example, a cached "0" keeps
        // returning false without reading the config again.
        if (!TextUtils.isEmpty(cachedRouteSwitch)){
            return TextUtils.equals("1", cachedRouteSwitch);
        }
        CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
        String config = cloudConfigService.getConfig("ajx_cloud_nativeDepend","");
        // An empty config returns false and caches nothing, so a later call tries again.
        if(TextUtils.isEmpty(config)){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(config);
            cachedRouteSwitch = jsonObject.optString("useNewRouteSwitchV3_Android");
            return TextUtils.equals("1", cachedRouteSwitch);
        } catch (Exception e){
            return false;
        }
    }

    /**
     * naviBackConfig 开关，未配置或解析失败时默认开启
     *
     */
    public static boolean isNaviBackEnabled() {
        boolean naviBackEnabled = false;
        CloudConfigService cloudConfigService = ServiceLocator.getService(CloudConfigService.class);
        String config = cloudConfigService.getConfig("ajx_cloud_naviBackConfig", "");
        try {
            // An empty config means enabled, and a present config enables only when sw is 1, so
            // {"sw":0} gives false.
            if(!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                naviBackEnabled = jsonObject.optInt("sw", 0) == 1;
            }else{
                naviBackEnabled = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            // A parse failure also defaults to enabled, which is the opposite of most getters in
            // this class.
            naviBackEnabled = true;//读不到默认开
        }
        return naviBackEnabled;
    }
}
