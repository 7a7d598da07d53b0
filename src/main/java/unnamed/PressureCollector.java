/*
 * Collects air pressure by handing Sensor.TYPE_PRESSURE, with the looper and config, to
 * SensorEventCollector.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 11: the air pressure (hPa).
 */
public class PressureCollector extends SensorEventCollector {
    public PressureCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_PRESSURE);
    }
}
