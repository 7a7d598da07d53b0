/*
 * Collects messages from any thread with post and shows them all, oldest first, when dispatch
 * runs. The queue is guarded by the instance lock.
 */
package unnamed;

import android.widget.Toast;

import com.valdevia.global.AMapAppGlobal;

import java.util.ArrayDeque;

/**
 * Queues component messages and shows them as toasts on dispatch.
 */
public final class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    private static final int LONG_TOAST_MS = 3500;

    private final ArrayDeque<Object[]> pending = new ArrayDeque<>();

    private MessageDispatcher() {
    }

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void post(int type, int duration, String message) {
        pending.add(new Object[] {type, duration, message});
    }

    public synchronized void dispatch() {
        Object[] item;
        while ((item = pending.poll()) != null) {
            // A duration of 3500 ms or more gives a long toast and anything shorter a short one;
            // for example, 2000 gives LENGTH_SHORT.
            int length = (Integer) item[1] >= LONG_TOAST_MS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
            Toast.makeText(AMapAppGlobal.getApplication(), (String) item[2], length).show();
        }
    }
}
