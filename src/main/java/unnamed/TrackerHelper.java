package unnamed;

import android.os.SystemClock;

import com.valdevia.global.AMapAppGlobal;

/**
 * Times the map screen's sessions. The screen calls start() when it starts, resume() when it
 * comes to the front, pause() when it leaves it and stop() when it stops; the time in front is
 * tracked at stop, in milliseconds.
 */
public class TrackerHelper {
    public long frontSince;
    public long frontTime;

    public void start() {
        frontTime = 0;
    }

    public void resume() {
        frontSince = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (frontSince > 0) {
            frontTime += SystemClock.elapsedRealtime() - frontSince;
            frontSince = 0;
        }
    }

    public void stop() {
        pause();
        Tracker.getInstance(AMapAppGlobal.getApplication())
                .trackEvent(AMapAppGlobal.getApplication(), "session", String.valueOf(frontTime));
    }
}
