/*
 * Turns each rotation-vector sensor event into the device heading as three angles in degrees. The
 * base SensorEventCollector is given the rotation-vector sensor type, and valuesOf converts one
 * event's values.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 7: the heading, from the rotation vector: azimuth, pitch and roll in degrees.
 */
public class CompassCollector extends SensorEventCollector {
    public CompassCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_ROTATION_VECTOR);
    }

    @Override
    public double[] valuesOf(SensorEvent event) {
        float[] matrix = new float[9];
        float[] orientation = new float[3];
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        // getOrientation fills azimuth, pitch and roll in radians, in that order, from the 3x3
        // rotation matrix built just above.
        SensorManager.getOrientation(matrix, orientation);
        return new double[]{Math.toDegrees(orientation[0]), Math.toDegrees(orientation[1]),
                Math.toDegrees(orientation[2])};
    }
}
