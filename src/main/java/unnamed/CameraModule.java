package unnamed;

/**
 * The process-wide state the camera screen reads: the listener told of each shot.
 */
public class CameraModule {
    public static CameraLauncher.CaptureListener captureListener;
}
