package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;
import com.sophon.securitydefence.bean.OrderInfo;
import com.sophon.securitydefence.service.SecurityDefenceConfig;
import com.sophon.securitydefence.service.SecurityDefenceService;

import org.json.JSONObject;

/**
 * Hands the security driver's calls to the SDK service; order states go through an
 * OrderDispatcher whose listener is the service.
 */
public final class SecurityUploader {
    private static final OrderDispatcher ORDERS = new OrderDispatcher();

    static {
        ORDERS.setListener((order, ts) -> service().putOrderInfo(order, ts));
    }

    private SecurityUploader() {
    }

    private static SecurityDefenceService service() {
        return SecurityDefenceService.getInstance();
    }

    public static void start(SecurityDefenceConfig config) {
        service().start(config);
    }

    public static void sendActive() {
        service().activate();
    }

    public static void sendDeactive() {
        service().deactivate();
    }

    public static void uploadAccelerometer(float[] values, long ts) {
        service().putAccelerometer(values, ts);
    }

    public static void uploadGyroscope(float[] values, long ts) {
        service().putGyroscope(values, ts);
    }

    public static void uploadMagnetometer(float[] values, long ts) {
        service().putMagnetometer(values, ts);
    }

    public static void uploadGps(GpsInfo gps) {
        service().putGps(gps);
    }

    public static void uploadOrderInfo(OrderInfo order, long ts) {
        ORDERS.dispatchOrder(order, ts);
    }

    public static void uploadAudioSegment(byte[] samples, int channels, long startTs, long endTs, int index) {
        service().putAudio(samples, channels, startTs, endTs, index);
    }

    public static void uploadAsrSegment(byte[] samples, int channels, long startTs, long endTs, int index,
            String filename, JSONObject extras) {
        service().putAsrSample(samples, channels, startTs, endTs, index, filename, extras);
    }

    public static void uploadAsrResult(String dataId, String result, long ts) {
        service().putAsrResult(dataId, result, ts);
    }

    public static void reportState(int state, String extra) {
        service().setAppState(state, extra);
    }
}
