/*
 * Collects accelerometer readings through SensorEventCollector on the given looper, as the given
 * config sets.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 6: the accelerometer (m/s²).
 */
public class AccelCollector extends SensorEventCollector {
    public AccelCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_ACCELEROMETER);
    }
}
