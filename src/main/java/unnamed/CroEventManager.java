package unnamed;

/**
 * CRO events, sent as analytics events of the "croAsr" category. A not-activated report is sent
 * once per order: {@link #reported} is cleared when a new order starts.
 */
public class CroEventManager {
    private static final CroEventManager INSTANCE = new CroEventManager();

    public volatile boolean reported;

    public static CroEventManager getInstance() {
        return INSTANCE;
    }

    public void reportError(String orderId, int code) {
        track("error", code, orderId);
    }

    public void reportInitFailure(int code) {
        track("initFail", code, "");
    }

    public void onActivateSuccess(String orderId) {
        track("activeSucc", 0, orderId);
    }

    public void reportNotActivated(String orderId) {
        if (reported) {
            return;
        }
        reported = true;
        track("notActive", 0, orderId);
    }

    private void track(String action, int code, String orderId) {
        ServiceLocator.get(StatisticsTracker.class).track("croAsr", action, String.valueOf(code), orderId);
    }
}
