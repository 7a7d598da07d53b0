/*
 * Runs poll() repeatedly on the collector's handler. register() posts pollTask at once, each run
 * re-posts itself after config.interval, and unregister() removes the pending run.
 */
package unnamed;

import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;

/**
 * A collector that reads its source once per config.interval.
 */
public abstract class PollingCollector extends BaseCollector {
    public final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                poll();
            } catch (RuntimeException e) {
                ALLog.e(CollectSettings.getLogTag(), config.type + " poll: " + e);
            }
            // Rescheduling comes after the catch, so a failing poll doesn't end the loop. An
            // interval of 0 or less becomes 1.
            handler.postDelayed(this, Math.max(1, config.interval));
        }
    };

    public PollingCollector(AmapLooper looper, CollectConfig config) {
        super(looper, config);
    }

    /** Reads the source now and adds its samples. */
    public abstract void poll();

    @Override
    public void register() {
        handler.post(pollTask);
    }

    @Override
    public void unregister() {
        handler.removeCallbacks(pollTask);
    }
}
