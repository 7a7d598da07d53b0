/*
 * Maps an initialization result to the held CameraX: apply reports it through
 * CameraX.onInitialized, then returns that instance.
 */
package unnamed;

import androidx.arch.core.util.Function;
import androidx.camera.core.CameraX;

public final class CameraXInitFunction implements Function {
    public final CameraX cameraX;

    public CameraXInitFunction(CameraX cameraX) {
        this.cameraX = cameraX;
    }

    @Override
    public final Object apply(Object voidResult) {
        // The cast requires the incoming value to be null or Void, or it throws
        // ClassCastException.
        CameraX.onInitialized(cameraX, (Void) voidResult);
        return cameraX;
    }
}
