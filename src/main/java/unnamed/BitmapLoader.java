package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a bitmap from a URL (http, https, file) or a file path, on the calling thread.
 */
public final class BitmapLoader {
    private BitmapLoader() {
    }

    /**
     * Returns null for an empty URL or when the image can't be read.
     */
    public static Bitmap load(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("://")) {
            return BitmapFactory.decodeFile(url);
        }
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}
