/*
 * Glide encoder that saves a GIF resource by writing its raw buffer to the target file, so the
 * stored copy is the source bytes rather than decoded frames. encode returns true only when the
 * write finishes without an IOException.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Writes the data of a {@link GifDrawable} to a file.
 */
public class GifDrawableEncoder  implements Encoder<GifDrawable> {
    private static final String TAG = "GifEncoder";

    @NonNull
    @Override
    public EncodeStrategy getEncodeStrategy(@NonNull EncodeOptions options) {
        // SOURCE marks the written bytes as original data.
        return EncodeStrategy.SOURCE;
    }

    @Override
    public boolean encode(@NonNull Resource<GifDrawable> resource, @NonNull File file, @NonNull EncodeOptions options) {
        GifDrawable drawable = resource.get();
        boolean success = false;
        try {
            FileUtils.writeToFile(drawable.getBuffer(), file);
            success = true;
        } catch (IOException e) {
            Log.isLoggable(TAG, Log.WARN);
        }
        return success;
    }
}
