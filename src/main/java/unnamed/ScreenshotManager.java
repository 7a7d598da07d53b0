package unnamed;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media table for new screenshots and calls its listeners with each one's file path.
 * An image counts when its path has one of the config's words and it was added within the
 * config's age; each path is reported once.
 */
public class ScreenshotManager {
    private static ScreenshotManager instance;

    public interface ScreenshotListener {
        void onCaptured(String path);
    }

    public final Application application;
    public final ScreenshotConfig config;
    public final List<ScreenshotListener> listeners = new ArrayList<>();
    public final ContentObserver observer;
    public boolean watching;
    public String lastPath;

    public ScreenshotManager(Application application, ScreenshotConfig config) {
        this.application = application;
        this.config = config;
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkNewest();
            }
        };
    }

    /** A later init for another application replaces the manager; the old one stops watching. */
    public static synchronized void init(Application application, ScreenshotConfig config) {
        if (instance != null) {
            if (instance.application == application) {
                return;
            }
            instance.stopWatch();
        }
        instance = new ScreenshotManager(application, config);
    }

    public static synchronized ScreenshotManager getInstance() {
        return instance;
    }

    public void addListener(ScreenshotListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void startWatch() {
        if (!watching) {
            application.getContentResolver().registerContentObserver(config.uri, true, observer);
            watching = true;
        }
    }

    public void stopWatch() {
        if (watching) {
            application.getContentResolver().unregisterContentObserver(observer);
            watching = false;
        }
    }

    public void checkNewest() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = application.getContentResolver().query(config.uri, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            long now = System.currentTimeMillis() / 1000;
            if (path == null || path.equals(lastPath) || Math.abs(now - added) > config.maxAgeSeconds || !isScreenshot(path)) {
                return;
            }
            lastPath = path;
            for (ScreenshotListener listener : new ArrayList<>(listeners)) {
                listener.onCaptured(path);
            }
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }

    public boolean isScreenshot(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : config.keywords) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
