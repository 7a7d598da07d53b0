/* Stand-in for the CameraX library's CameraX (androidx.camera.core, not served as a jar): the
 * step of its init chain that runs when initialization has completed. */
package androidx.camera.core;

public final class CameraX {

    /** The init chain's completion step: initialization is done, the instance is handed on. */
    public static CameraX onInitialized(CameraX cameraX, Void result) {
        return cameraX;
    }
}
