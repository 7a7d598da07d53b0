package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 14: the barometric altitude in metres, from the air pressure against the standard
 * atmosphere.
 */
public class AltitudeCollector extends SensorEventCollector {
    public AltitudeCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_PRESSURE);
    }

    @Override
    public double[] valuesOf(SensorEvent event) {
        return new double[]{SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0])};
    }
}
