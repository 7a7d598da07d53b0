package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the motion sensors (accelerometer, gyroscope, magnetic field) while a recording runs and
 * passes their values to the SensorListener; stop() lets go of the sensors.
 */
public class SensorRecorder implements SensorEventListener {
    private static final int[] SENSORS = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD};

    private final SensorManager sensorManager;
    private volatile SensorListener sensorListener;

    public SensorRecorder(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Sets the listener and follows the sensors the device has. */
    public void setSensorListener(SensorListener listener) {
        sensorListener = listener;
        for (int type : SENSORS) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorListener listener = sensorListener;
        if (listener == null) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                listener.onAccelerometer(event.values);
                break;
            case Sensor.TYPE_GYROSCOPE:
                listener.onGyroscope(event.values);
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                listener.onMagnetometer(event.values);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface SensorListener {
        void onAccelerometer(float[] values);

        void onGyroscope(float[] values);

        void onMagnetometer(float[] values);
    }
}
