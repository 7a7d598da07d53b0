package unnamed;

import android.content.Context;

/**
 * Reports the security features' current status (e.g. after the cloud switch or ASR turned off).
 */
public interface StatusReporter {
    void report(Context context);
}
