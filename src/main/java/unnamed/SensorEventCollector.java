package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.amap.location.support.handler.AmapLooper;

/**
 * A collector of sensor events: one sample per event, with the sensor type and its values.
 * Sensors the device lacks are left out.
 */
public class SensorEventCollector extends BaseCollector implements SensorEventListener {
    public final int[] sensorTypes;
    /** How long the sensor may hold events back before delivering them in a batch, in µs. */
    public final int maxReportLatencyUs;

    public SensorEventCollector(AmapLooper looper, CollectConfig config, int maxReportLatencyUs, int... sensorTypes) {
        super(looper, config);
        this.maxReportLatencyUs = maxReportLatencyUs;
        this.sensorTypes = sensorTypes;
    }

    public SensorManager sensorManager() {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void register() {
        SensorManager manager = sensorManager();
        for (int type : sensorTypes) {
            Sensor sensor = manager.getDefaultSensor(type);
            if (sensor != null) {
                manager.registerListener(this, sensor, samplingPeriodUs(), maxReportLatencyUs, handler);
            }
        }
    }

    @Override
    public void unregister() {
        sensorManager().unregisterListener(this);
    }

    public int samplingPeriodUs() {
        return config.interval * 1000;
    }

    /** The values kept of an event: all of them. */
    public double[] valuesOf(SensorEvent event) {
        double[] values = new double[event.values.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = event.values[i];
        }
        return values;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        add(event.sensor.getType(), valuesOf(event), null);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
