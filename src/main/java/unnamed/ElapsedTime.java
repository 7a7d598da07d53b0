/*
 * Reads a clock and turns differences into milliseconds. On API 17 and above it uses
 * elapsedRealtimeNanos, below that it uses uptimeMillis, and NANOS_TO_MILLIS matches whichever
 * unit is read.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

/**
 * Measures elapsed time in milliseconds, with nanosecond precision where the platform offers it.
 */
public final class ElapsedTime {
    /**
     * The factor is 1e-6 for nanoseconds and 1 where the value is already in milliseconds.
     */
    public static final double NANOS_TO_MILLIS =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? 1d / Math.pow(10, 6) :
                    1d;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static long elapsedRealtime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            return SystemClock.uptimeMillis();
        }
    }

    public static double elapsedSince(long startTime) {
        // startTime must come from elapsedRealtime. For example, (1,250,000,000 − 1,000,000,000)
        // ns × 1e-6 = 250.0 ms.
        return (elapsedRealtime() - startTime) * NANOS_TO_MILLIS;
    }
}
