package unnamed;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link ModelLoaderFactory}s of the app, by model and data class; a factory may ask it for
 * the loaders it builds on.
 */
public class MultiLoaderFactory {
    public final Map<List<Class<?>>, ModelLoaderFactory<?, ?>> factories = new HashMap<>();

    public synchronized <T, Y> void append(Class<T> modelClass, Class<Y> dataClass,
                                           ModelLoaderFactory<T, Y> factory) {
        factories.put(Arrays.asList(modelClass, dataClass), factory);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public synchronized <T, Y> ModelLoader<T, Y> build(Class<T> modelClass, Class<Y> dataClass) {
        ModelLoaderFactory<T, Y> factory =
                (ModelLoaderFactory<T, Y>) factories.get(Arrays.asList(modelClass, dataClass));
        if (factory == null) {
            throw new IllegalArgumentException("No loader for " + modelClass + " -> " + dataClass);
        }
        return factory.build(this);
    }
}
