package unnamed;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * What the screenshot watcher looks at: the media table of images, the words a screenshot's path
 * contains, and how new (in seconds) an image must be to count as just taken.
 */
public class ScreenshotConfig {
    public Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public String[] keywords = {"screenshot", "screen_shot", "screencapture", "screen_capture", "截屏"};
    public long maxAgeSeconds = 10;

    public static ScreenshotConfig create(Context context) {
        return new ScreenshotConfig();
    }
}
