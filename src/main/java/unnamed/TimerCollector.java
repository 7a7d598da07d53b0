package unnamed;

import com.amap.location.support.handler.AmapLooper;

/**
 * Type 15: a tick per interval, the count of ticks since start.
 */
public class TimerCollector extends PollingCollector {
    public int ticks;

    public TimerCollector(AmapLooper looper) {
        super(looper, new CollectConfig(15));
    }

    @Override
    public void poll() {
        add(++ticks, null, null);
    }
}
