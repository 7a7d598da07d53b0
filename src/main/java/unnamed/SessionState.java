package unnamed;

import java.util.UUID;

/**
 * The current collection session: its id, and the sequence number of its next upload (the number
 * of uploads made in it, so only the first carries the device header).
 */
public final class SessionState {
    public static volatile String sessionId;

    private SessionState() {
    }

    public static synchronized void begin() {
        sessionId = UUID.randomUUID().toString();
        UploadState.uploaded = 0;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static synchronized int getSequence() {
        return UploadState.uploaded;
    }
}
