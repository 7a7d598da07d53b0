package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the security driver's switches (the cloud switch and ASR) to the app's event log.
 */
public class StatusReporterImpl implements StatusReporter {
    @Override
    public void report(Context context) {
        SecurityManager manager = SecurityManager.getInstance();
        Map<String, String> status = new HashMap<>();
        status.put("cloudEnable", String.valueOf(manager.getSecurityConfig().isCloudEnabled()));
        status.put("asr", String.valueOf(manager.asrEnabled));
        ServiceLocator.get(EventLogger.class).logEvent("securityStatus", status);
    }
}
