package unnamed;

import com.valdevia.ajx3.ocr.cameraview.AspectRatio;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The preview sizes registered for each aspect ratio. A ratio with no sizes is not supported.
 */
public class AspectRatioRegistry {
    private final Map<AspectRatio, List<PreviewSize>> sizes = new HashMap<>();

    /**
     * Returns null when the ratio has no registered sizes.
     */
    public List<PreviewSize> get(AspectRatio ratio) {
        return this.sizes.get(ratio);
    }
}
