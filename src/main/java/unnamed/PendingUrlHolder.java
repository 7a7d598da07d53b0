package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The urls of script pages that have been opened but are not shown yet; the newest is reported.
 */
public class PendingUrlHolder {
    private static final PendingUrlHolder INSTANCE = new PendingUrlHolder();

    public final Deque<String> urls = new ArrayDeque<>();

    public static PendingUrlHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String url) {
        urls.add(url);
    }

    public synchronized void remove(String url) {
        urls.remove(url);
    }

    public synchronized int size() {
        return urls.size();
    }

    public synchronized String getUrl() {
        return urls.peekLast();
    }
}
