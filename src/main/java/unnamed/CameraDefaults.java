package unnamed;

import com.valdevia.ajx3.ocr.cameraview.AspectRatio;

/**
 * Camera settings used when none is given.
 */
public final class CameraDefaults {
    public static final AspectRatio DEFAULT_ASPECT_RATIO = AspectRatio.of(4, 3);

    private CameraDefaults() {
    }
}
