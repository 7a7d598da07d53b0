/*
 * Adapts a SurfaceView to PreviewSurface by registering itself as the holder's callback in the
 * constructor, so readiness follows the surface lifecycle. Creation and every later size or format
 * change mark it ready, and only surfaceChanged notifies the listener, so a listener first hears
 * of the surface after Android's surfaceChanged. A listener set after that call hears nothing
 * until the next change. Destruction clears readiness. The listener is a single slot; setting it
 * replaces the old one, and null stops notifications.
 */
package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A preview on a SurfaceView: ready from the surface's creation until its destruction.
 */
public class SurfaceViewPreview extends PreviewSurface implements SurfaceHolder.Callback {
    public final SurfaceView view;
    private final float targetRatio;
    private SurfaceListener listener;
    private boolean ready;

    public SurfaceViewPreview(SurfaceView view, float targetRatio) {
        this.view = view;
        this.targetRatio = targetRatio;
        view.getHolder().addCallback(this);
    }

    @Override
    public float getTargetRatio() {
        return this.targetRatio;
    }

    @Override
    public void setSurfaceListener(SurfaceListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public Class<?> getSurfaceClass() {
        return SurfaceHolder.class;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return this.view.getHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.ready = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.ready = true;
        if (this.listener != null) {
            this.listener.onSurfaceReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.ready = false;
    }
}
