/*
 * Collects light sensor readings through the shared sensor collector, on the given looper and
 * under the given config.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 12: the ambient light (lx).
 */
public class LightCollector extends SensorEventCollector {
    public LightCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_LIGHT);
    }
}
