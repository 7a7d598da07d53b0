/*
 * Builds a ModelLoader for types T and Y using the supplied MultiLoaderFactory.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ModelLoaderFactory<T, Y> {
    @NonNull
    ModelLoader<T, Y> build(@NonNull MultiLoaderFactory multiFactory);
}
