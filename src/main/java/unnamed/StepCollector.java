/*
 * Listens to the step-counter sensor through SensorEventCollector with the given looper and
 * config; destroy only calls stop.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 8: the step count since boot.
 */
public class StepCollector extends SensorEventCollector {
    public StepCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config, 0, Sensor.TYPE_STEP_COUNTER);
    }

    public void destroy() {
        stop();
    }
}
