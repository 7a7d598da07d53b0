package unnamed;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

/**
 * A {@link RequestCoordinatorApi} that can facilitate when {@link ImageRequest}s are
 * allowed to start and when they are allowed to modify the target they are loading into.
 *
 * <p>{@link RequestCoordinator}s can be nested and with any combination of states of requests
 * anywhere in the tree(i.e. primary in flight, thumb in flight, primary failed, thumb failed,
 * everything succeeded etc).
 *
 * <p>Requests can be set to use the thumbnail option, in which case they are treated as two
 * requests. A full quality request (the primary request) and a thumbnail request for a smaller
 * lower quality version (the thumb request).
 */
public class RequestCoordinator implements RequestCoordinatorApi, ImageRequest {
    /**
     * 请求状态锁
     */
    public final Object requestLock;
    /**
     * Null for the outermost coordinator. getRoot and the parentCan checks then treat this one as
     * the top.
     */
    @Nullable
    public final RequestCoordinatorApi parentCoordinator;
    /**
     * begin 执行中
     */
    @GuardedBy("requestLock")
    public boolean isBeginPending;

    /**
     * 当前请求状态
     */
    @GuardedBy("requestLock")
    public RequestState requestState;
    /**
     * State of thumbRequest. requestState tracks only the primary request.
     */
    @GuardedBy("requestLock")
    public RequestState thumbState;
    /**
     * 完整请求
     */
    public volatile ImageRequest primaryRequest;
    /**
     * 缩略图请求
     */
    public volatile ImageRequest thumbRequest;

    /**
     * setRequests must run before begin, clear, pause or isAnyResourceSet, which use both requests
     * without null checks.
     */
    public RequestCoordinator(Object requestLock, @Nullable RequestCoordinatorApi parentCoordinator) {
        this.requestLock = requestLock;
        this.parentCoordinator = parentCoordinator;
        this.requestState = RequestState.CLEARED;
        this.thumbState = RequestState.CLEARED;
    }

    /**
     * 清除图片
     * */
    @Override
    public void clear() {
        synchronized (requestLock) {
            isBeginPending = false;
            requestState = RequestState.CLEARED;
            thumbState = RequestState.CLEARED;
            thumbRequest.clear();
            primaryRequest.clear();
        }
    }

    /**
     * 获取最外层的请求
     * */
    @Override
    public RequestCoordinatorApi getRoot() {
        synchronized (requestLock) {
            // Recurses up to the outermost coordinator, returning this when there is no parent.
            return parentCoordinator != null ? parentCoordinator.getRoot() : this;
        }
    }

    @Override
    public boolean canSetImage(ImageRequest request) {
        synchronized (requestLock) {
            // The primary may always set the image, the thumb only until the primary succeeds.
            return parentCanSetImage() && (request.equals(primaryRequest)
                    || requestState != RequestState.SUCCESS);
        }
    }

    @Override
    public boolean canNotifyCleared(ImageRequest request) {
        synchronized (requestLock) {
            // A paused primary does not notify a clear.
            return parentCanNotifyCleared() && (request.equals(primaryRequest))
                    && requestState != RequestState.PAUSED;
        }
    }

    @Override
    public boolean canNotifyStatusChanged(ImageRequest request) {
        synchronized (requestLock) {
            // The primary may always notify, subject to the parent. Any other request may notify
            // only until the primary succeeds.
            return parentCanNotifyStatusChanged() && (request.equals(primaryRequest)
                    || requestState != RequestState.SUCCESS);
        }
    }

    @Override
    public void onRequestSuccess(ImageRequest request) {
        synchronized (requestLock) {
            // Thumb success only records its state; it is never reported to the parent.
            if (request.equals(thumbRequest)) {
                thumbState = RequestState.SUCCESS;
                return;
            }
            requestState = RequestState.SUCCESS;
            if (parentCoordinator != null) {
                parentCoordinator.onRequestSuccess(this);
            }
            // Once the primary succeeds, a thumb that has not finished is cleared.
            if (!thumbState.isComplete()) {
                thumbRequest.clear();
            }
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (requestLock) {
            return requestState == RequestState.CLEARED;
        }
    }


    @Override
    public void onRequestFailed(ImageRequest request) {
        synchronized (requestLock) {
            // Any request other than the primary is counted as the thumb failing. Only a primary
            // failure is reported to the parent.
            if (!request.equals(primaryRequest)) {
                thumbState = RequestState.FAILED;
                return;
            }
            requestState = RequestState.FAILED;
            if (parentCoordinator != null) {
                parentCoordinator.onRequestFailed(this);
            }
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized (requestLock) {
            return thumbRequest.isAnyResourceSet() || primaryRequest.isAnyResourceSet();
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (requestLock) {
            return requestState == RequestState.SUCCESS;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (requestLock) {
            return requestState == RequestState.RUNNING;
        }
    }

    @Override
    public boolean isEquivalentTo(ImageRequest o) {
        // Both child pairs must match, with null equal only to null. Any other type is never
        // equivalent.
        if (o instanceof RequestCoordinator) {
            RequestCoordinator that = (RequestCoordinator) o;
            return (primaryRequest == null ? that.primaryRequest == null
                    : primaryRequest.isEquivalentTo(that.primaryRequest))
                    && (thumbRequest == null
                    ? that.thumbRequest == null : thumbRequest.isEquivalentTo(that.thumbRequest));
        }
        return false;
    }

    /**
     * Sets the primary and thumb requests.
     *
     * @param primary 设置完整请求
     * @param thumb   设置缩略图请求
     */
    public void setRequests(ImageRequest primary, ImageRequest thumb) {
        // Not synchronized. The fields are volatile so other threads see the new requests.
        primaryRequest = primary;
        thumbRequest = thumb;
    }

    /**
     * Begins the thumb request unless the primary request has already succeeded or the thumb
     * request is running, then begins the primary request unless it is already running.
     */
    @Override
    public void begin() {
        synchronized (requestLock) {
            // True only while begin runs. A reentrant clear() during thumbRequest.begin resets it,
            // which skips starting the primary.
            isBeginPending = true;
            try {
                // The thumb is skipped once the primary has succeeded or while the thumb is
                // already running.
                if (requestState != RequestState.SUCCESS && thumbState != RequestState.RUNNING) {
                    thumbState = RequestState.RUNNING;
                    thumbRequest.begin();
                }
                if (isBeginPending && requestState != RequestState.RUNNING) {
                    requestState = RequestState.RUNNING;
                    primaryRequest.begin();
                }
            } finally {
                isBeginPending = false;
            }
        }
    }

    @Override
    public void pause() {
        synchronized (requestLock) {
            // Only requests whose state is not complete are paused; finished results keep their
            // state.
            if (!thumbState.isComplete()) {
                thumbState = RequestState.PAUSED;
                thumbRequest.pause();
            }
            if (!requestState.isComplete()) {
                requestState = RequestState.PAUSED;
                primaryRequest.pause();
            }
        }
    }

    /**
     * 父协调器是否允许设置图片
     */
    @GuardedBy("requestLock")
    public final boolean parentCanSetImage() {
        // Callers hold requestLock, so the parent's check runs with this lock held.
        return parentCoordinator == null || parentCoordinator.canSetImage(this);
    }

    /**
     * 父协调器是否允许通知状态变化
     */
    @GuardedBy("requestLock")
    public final boolean parentCanNotifyStatusChanged() {
        return parentCoordinator == null || parentCoordinator.canNotifyStatusChanged(this);
    }

    /**
     * 父协调器是否允许通知清除
     */
    @GuardedBy("requestLock")
    public final boolean parentCanNotifyCleared() {
        return parentCoordinator == null || parentCoordinator.canNotifyCleared(this);
    }

}
