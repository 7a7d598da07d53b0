package unnamed;

import android.content.Context;
import android.os.Handler;

import com.amap.location.support.AmapContext;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.log.ALLog;
import com.google.flatbuffers.FlatBufferBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One data source of the location collection. Between start (or resume) and stop (or pause) it
 * listens to its Android source on its looper and keeps the samples, at most config.maxCount;
 * writeTo hands them to the upload and clears them.
 */
public abstract class BaseCollector {
    public final Context context = AmapContext.getContext();
    public final Handler handler;
    public final CollectConfig config;
    public final List<Sample> samples = new ArrayList<>();
    public boolean active;

    public BaseCollector(AmapLooper looper, CollectConfig config) {
        this.handler = new Handler(looper.getLooper());
        this.config = config;
    }

    /** Starts listening to the source. */
    public abstract void register();

    /** Stops listening to the source. */
    public abstract void unregister();

    public void start() {
        if (!active) {
            active = true;
            try {
                register();
            } catch (RuntimeException e) {
                // e.g. a SecurityException when a permission is missing: this source stays empty.
                ALLog.e(CollectSettings.getLogTag(), config.type + " register: " + e);
            }
        }
    }

    public void resume() {
        start();
    }

    /** Stops listening and keeps the samples for the next upload. */
    public void pause() {
        if (active) {
            active = false;
            try {
                unregister();
            } catch (RuntimeException e) {
                ALLog.e(CollectSettings.getLogTag(), config.type + " unregister: " + e);
            }
        }
    }

    /** Stops listening and drops the samples. */
    public void stop() {
        pause();
        synchronized (samples) {
            samples.clear();
        }
    }

    /** Keeps one sample: an int (sensor type, signal level …) with its values or its text. */
    public void add(int code, double[] values, String text) {
        if (!active) {
            return;
        }
        AmapContext.PlatformStatus clock = AmapContext.getPlatformStatus();
        Sample s = new Sample(clock.getCurrentTimeMillis(), clock.getElapsedRealtime(), code, values, text);
        synchronized (samples) {
            if (samples.size() >= Math.max(1, config.maxCount)) {
                samples.remove(0);
            }
            samples.add(s);
        }
    }

    /**
     * Writes the samples as a vector of TableBuilder rows (time, elapsed time, code, values or
     * text) and clears them. Returns -1 when there are none.
     */
    public int writeTo(FlatBufferBuilder b) {
        List<Sample> rows;
        synchronized (samples) {
            if (samples.isEmpty()) {
                return -1;
            }
            rows = new ArrayList<>(samples);
        }
        int[] offsets = new int[rows.size()];
        for (int i = 0; i < offsets.length; i++) {
            Sample s = rows.get(i);
            int data;
            if (s.text != null) {
                data = b.createString(s.text);
            } else {
                b.startVector(8, s.values.length, 8);
                for (int j = s.values.length - 1; j >= 0; j--) {
                    b.addDouble(s.values[j]);
                }
                data = b.endVector();
            }
            offsets[i] = TableBuilder.createTable(b, s.time, s.elapsed, s.code, data);
        }
        synchronized (samples) {
            samples.removeAll(rows);
        }
        return b.createVectorOfTables(offsets);
    }

    public static final class Sample {
        public final long time;
        public final long elapsed;
        public final int code;
        public final double[] values;
        public final String text;

        public Sample(long time, long elapsed, int code, double[] values, String text) {
            this.time = time;
            this.elapsed = elapsed;
            this.code = code;
            this.values = values != null ? values : new double[0];
            this.text = text;
        }
    }
}
