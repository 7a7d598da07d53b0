package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 17: accelerometer, gyroscope and magnetic field together at 50 Hz, which the sensor hub
 * delivers in batches once per config.interval.
 */
public class SensorHubCollector extends SensorEventCollector {
    public SensorHubCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, config.interval * 1000,
                Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public int samplingPeriodUs() {
        return 20000;
    }
}
