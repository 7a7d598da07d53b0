/*
 * Collects magnetic-field sensor readings through the shared sensor collector, on the given looper
 * and under the given config.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 10: the magnetic field (µT).
 */
public class MagnetCollector extends SensorEventCollector {
    public MagnetCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_MAGNETIC_FIELD);
    }
}
