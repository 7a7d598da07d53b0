package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 3: the gyroscope (rotation rate, rad/s).
 */
public class SensorCollector extends SensorEventCollector {
    public SensorCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_GYROSCOPE);
    }
}
