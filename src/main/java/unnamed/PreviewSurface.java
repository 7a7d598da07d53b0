package unnamed;

import android.view.SurfaceHolder;

/**
 * The view that shows the camera preview. It tells its listener when its surface is ready.
 */
public abstract class PreviewSurface {

    /**
     * The height/width ratio the camera's preview and picture sizes are chosen for, e.g. 0.75.
     */
    public abstract float getTargetRatio();

    public abstract void setSurfaceListener(SurfaceListener listener);

    /**
     * True while the surface exists.
     */
    public abstract boolean isReady();

    /**
     * The kind of surface: SurfaceHolder.class for a SurfaceView.
     */
    public abstract Class<?> getSurfaceClass();

    public abstract SurfaceHolder getSurfaceHolder();

    public interface SurfaceListener {
        void onSurfaceReady();
    }
}
