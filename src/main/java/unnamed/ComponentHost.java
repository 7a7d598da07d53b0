/*
 * Builds a screen host around a view container: the constructor wraps the ViewGroup in a
 * GroupHolder and gives it to a ScreenStackManager. Lifecycle calls (start, pause, resume, stop,
 * destroy) and screen operations (close, create, setResult, pending data) are forwarded to that
 * manager. Close and create are queued on the manager rather than carried out inside the call. The
 * exposed HostCallback keeps only a weak reference to the host, so code holding the callback does
 * not keep the host alive. Once the host has been collected, callback queries return null and
 * commands are dropped.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ComponentHost {
    // region Fields

    // 屏幕调度者
    public final ScreenStackManager screenStackManager;

    // 主机能力回调
    public final HostCallback callback;

    // 视图容器持有者
    public final GroupHolder groupHolder;

    // endregion Fields

    public ComponentHost(Context context, LayoutInflater inflater,
                  ViewGroup group, ScreenTransition transition) {
        verifyThread();
        // The holder has to exist before the manager is built, because the manager receives it as
        // a constructor argument.
        groupHolder = new GroupHolder(group);
        screenStackManager = new ScreenStackManager(context,
                inflater, groupHolder, transition);
        // Created last, after both other fields are set, because it is handed the fully built
        // host.
        callback = new WeakHostCallback(this);
    }

    // region Methods

    // 线程检查，目前为空实现
    public final void verifyThread() {
    }

    // endregion Methods

    // region Methods 主机能力

    public final HostCallback getCallback() {
        verifyThread();
        return callback;
    }

    public final void stop() {
        verifyThread();
        screenStackManager.resetState();
    }

    public final void destroy() {
        verifyThread();
        screenStackManager.destroyAllRecords();
    }

    public final void close(InputTarget inputTarget,
                          RequestTransitionSpec transitionSpec) {
        // A target with neither a primary nor a secondary part has nothing to close, so no request
        // is queued.
        if (inputTarget == null) return;
        if (inputTarget.getPrimary() == null
                && inputTarget.getSecondary() == null) {
            return;
        }
        // The request is enqueued rather than applied directly, so the manager decides when the
        // close runs.
        OperationRequest request = new OperationRequest(inputTarget,
                transitionSpec, true);
        screenStackManager.enqueueOperation(request);
    }

    public final void pause() {
        verifyThread();
        screenStackManager.pause();
    }

    public final void setResult(InputTarget inputTarget, int code,
                          ScreenBundle result) {
        // Null targets are ignored here, so setResult calls that pass null also do nothing.
        if (inputTarget == null) return;
        screenStackManager.applyTarget(inputTarget, code, result);
    }

    public final void createItem(Class<? extends Item> componentClass,
                          int flags, ScreenBundle options,
                          BackStackEntry backStackEntry, RequestTransitionSpec transitionSpec) {
        // A null class returns silently, so no request reaches the queue.
        if (componentClass == null) return;
        // 没有内容的回退栈条目按 null 处理
        if (backStackEntry != null
                && backStackEntry.payload == null) {
            backStackEntry = null;
        }
        // The Command stores the weak callback, not the host, so a queued request does not keep
        // the host reachable.
        Command request = new Command(callback, componentClass,
                flags, options, backStackEntry, transitionSpec);
        screenStackManager.enqueueRequest(request);
    }

    public final void resume() {
        verifyThread();
        screenStackManager.resumeAllRecords();
    }

    public final void setPendingData(Object pendingData) {
        verifyThread();
        screenStackManager.setPendingData(pendingData);
    }

    public final void start() {
        verifyThread();
        screenStackManager.start();
    }

    // endregion Methods 主机能力

    // region Inner Types

    /**
     * 弱引用的回调实现，每次通过 {@link #hostRef}
     * 获取强引用，如果引用对象已经不存在就什么都不干。
     */
    public static class WeakHostCallback implements HostCallback {
        /**
         * Each method reads this once into a local, so the host stays strongly reachable for the
         * rest of that call even if it is collected afterwards.
         */
        public WeakReference<ComponentHost> hostRef;

        public WeakHostCallback(ComponentHost host) {
            hostRef = new WeakReference<>(host);
        }

        @Override
        public Class<?> getComponentClass() {
            ComponentHost host = hostRef.get();
            // Queries return null once the host has been collected. The void methods simply
            // return, so their calls have no effect.
            if (host == null) return null;
            ensureThread(host);
            // Reads the manager field directly through the static helper, without going through a
            // host method.
            return getDispatcher(host).getTopRecordClass();
        }

        @Override
        public void setResult(InputTarget inputTarget, int code,
                             ScreenBundle result) {
            ComponentHost host = hostRef.get();
            if (host == null) return;
            ensureThread(host);
            // Forwards to the host's own method, which applies its own null checks, so both paths
            // behave the same.
            host.setResult(inputTarget, code, result);
        }

        @Override
        public ArrayList<Item> getItems() {
            ComponentHost host = hostRef.get();
            if (host == null) return null;
            ensureThread(host);
            return getDispatcher(host).getAllScreens();
        }

        @Override
        public void close(InputTarget inputTarget,
                           RequestTransitionSpec transitionSpec) {
            ComponentHost host = hostRef.get();
            if (host == null) return;
            ensureThread(host);
            host.close(inputTarget, transitionSpec);
        }

        @Override
        public void create(Class<? extends Item> componentClass,
                           int flags, ScreenBundle options,
                           BackStackEntry backStackEntry, RequestTransitionSpec transitionSpec) {
            ComponentHost host = hostRef.get();
            if (host == null) return;
            ensureThread(host);
            // Goes through createItem, so an entry with a null payload is cleared here as well.
            host.createItem(componentClass, flags, options,
                    backStackEntry, transitionSpec);
        }

        @Override
        public Item getCurrent() {
            ComponentHost host = hostRef.get();
            if (host == null) return null;
            ensureThread(host);
            return getDispatcher(host).getTopScreen();
        }
    }

    // endregion Inner Types

    // region Statics

    public static void ensureThread(ComponentHost host) {
        host.verifyThread();
    }

    /**
     * Shared by the callback methods to reach the manager of the host they have just dereferenced.
     */
    public static ScreenStackManager getDispatcher(
            ComponentHost host) {
        return host.screenStackManager;
    }

    // endregion Statics
}
