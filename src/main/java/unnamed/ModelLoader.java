package unnamed;

import androidx.annotation.NonNull;

/**
 * Turns a model of type T into data of type Y.
 */
public interface ModelLoader<T, Y> {
    boolean handles(@NonNull T model);
}
