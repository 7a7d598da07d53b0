package unnamed;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

/**
 * Coordinates a full request with a fallback request that is only started once the full request
 * has failed.
 */
public final class FallbackRequestCoordinator implements RequestCoordinatorApi, ImageRequest {
    @Nullable
    public final RequestCoordinatorApi parent;
    /**
     * fullState and fallbackState are only read or written while holding this lock.
     */
    public final Object requestLock;
    public volatile ImageRequest full;
    public volatile ImageRequest fallback;

    @GuardedBy("requestLock")
    public RequestState fullState = RequestState.CLEARED;

    @GuardedBy("requestLock")
    public RequestState fallbackState = RequestState.CLEARED;

    public FallbackRequestCoordinator(Object requestLock, @Nullable RequestCoordinatorApi parent) {
        this.requestLock = requestLock;
        this.parent = parent;
    }

    /**
     * Both requests must be set before any other method is called, since those methods dereference
     * them.
     */
    public void setRequests(ImageRequest full, ImageRequest fallback) {
        this.full = full;
        this.fallback = fallback;
    }

    @Override
    public void begin() {
        synchronized (requestLock) {
            // Only the full request starts here. The fallback starts from onRequestFailed, and a
            // repeated begin while running is ignored.
            if (fullState != RequestState.RUNNING) {
                fullState = RequestState.RUNNING;
                full.begin();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (requestLock) {
            if (fullState == RequestState.RUNNING) {
                fullState = RequestState.PAUSED;
                full.pause();
            }
            if (fallbackState == RequestState.RUNNING) {
                fallbackState = RequestState.PAUSED;
                fallback.pause();
            }
        }
    }

    @Override
    public void clear() {
        synchronized (requestLock) {
            // The full request is always cleared. The fallback is cleared only if it isn't
            // already.
            fullState = RequestState.CLEARED;
            full.clear();
            if (fallbackState != RequestState.CLEARED) {
                fallbackState = RequestState.CLEARED;
                fallback.clear();
            }
        }
    }

    @Override
    public boolean isRunning() {
        synchronized (requestLock) {
            return fullState == RequestState.RUNNING || fallbackState == RequestState.RUNNING;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (requestLock) {
            // Either request succeeding counts as complete.
            return fullState == RequestState.SUCCESS || fallbackState == RequestState.SUCCESS;
        }
    }

    @Override
    public boolean isCleared() {
        synchronized (requestLock) {
            return fullState == RequestState.CLEARED && fallbackState == RequestState.CLEARED;
        }
    }

    @Override
    public boolean isResourceSet() {
        synchronized (requestLock) {
            // Asks the requests themselves rather than the recorded states.
            return full.isResourceSet() || fallback.isResourceSet();
        }
    }

    @Override
    public boolean isEquivalentTo(ImageRequest other) {
        // Both pairs must be equivalent. This check runs without taking the lock.
        if (other instanceof FallbackRequestCoordinator) {
            FallbackRequestCoordinator otherObj = (FallbackRequestCoordinator) other;
            return full.isEquivalentTo(otherObj.full) && fallback.isEquivalentTo(otherObj.fallback);
        }
        return false;
    }

    @Override
    public boolean canSetImage(ImageRequest request) {
        synchronized (requestLock) {
            return parentCanSetImage() && isCurrentOrFallback(request);
        }
    }

    @GuardedBy("requestLock")
    public final boolean parentCanSetImage() {
        // A null parent means this is the top coordinator, so the answer is always yes.
        return parent == null || parent.canSetImage(this);
    }

    @Override
    public boolean canNotifyStatusChanged(ImageRequest request) {
        synchronized (requestLock) {
            return parentCanNotifyStatusChanged() && isCurrentOrFallback(request);
        }
    }

    @GuardedBy("requestLock")
    public final boolean parentCanNotifyStatusChanged() {
        return parent == null || parent.canNotifyStatusChanged(this);
    }

    @Override
    public boolean canNotifyRequest(ImageRequest request) {
        synchronized (requestLock) {
            return parentCanNotifyRequest() && isCurrentOrFallback(request);
        }
    }

    @GuardedBy("requestLock")
    public final boolean parentCanNotifyRequest() {
        return parent == null || parent.canNotifyRequest(this);
    }

    /**
     * The fallback may act only after the full request has failed. Until then its calls are
     * refused.
     */
    @GuardedBy("requestLock")
    public final boolean isCurrentOrFallback(ImageRequest request) {
        return request.equals(full)
                || (fullState == RequestState.FAILED && request.equals(fallback));
    }

    @Override
    public void onRequestSuccess(ImageRequest request) {
        synchronized (requestLock) {
            // The parent is notified with this coordinator, not with the child request.
            if (request.equals(full)) {
                fullState = RequestState.SUCCESS;
            } else if (request.equals(fallback)) {
                fallbackState = RequestState.SUCCESS;
            }
            if (parent != null) {
                parent.onRequestSuccess(this);
            }
        }
    }

    @Override
    public void onRequestFailed(ImageRequest request) {
        synchronized (requestLock) {
            // Any request other than the fallback counts as the full one. Its failure starts the
            // fallback unless it is already running, and the parent is not told.
            if (!request.equals(fallback)) {
                fullState = RequestState.FAILED;
                if (fallbackState != RequestState.RUNNING) {
                    fallbackState = RequestState.RUNNING;
                    fallback.begin();
                }
                return;
            }
            // Only a fallback failure reaches the parent, since by then both have failed.
            fallbackState = RequestState.FAILED;
            if (parent != null) {
                parent.onRequestFailed(this);
            }
        }
    }

    @Override
    public RequestCoordinatorApi getRoot() {
        synchronized (requestLock) {
            // Walks up to the topmost coordinator.
            return parent != null ? parent.getRoot() : this;
        }
    }
}
