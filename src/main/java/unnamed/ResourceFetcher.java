package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Loads one asset: opens it, hands it to a callback, and closes it on cleanup.
 */
public abstract class ResourceFetcher<T> {
    public final AssetManager assetManager;
    public final String assetPath;
    @Nullable
    public T data;

    public ResourceFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    public void loadData(@NonNull Callback<? super T> callback) {
        try {
            data = open(assetManager, assetPath);
        } catch (IOException e) {
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    public void cleanup() {
        if (data == null) {
            return;
        }
        try {
            closeResource(data);
        } catch (IOException ignored) {
            // Nothing more can be done with a handle that fails to close.
        }
        data = null;
    }

    public abstract T open(AssetManager assetManager, String path) throws IOException;

    public abstract void closeResource(T data) throws IOException;

    @NonNull
    public abstract Class<T> getResourceClass();

    public interface Callback<T> {
        void onDataReady(T data);

        void onLoadFailed(@NonNull Exception e);
    }
}
