package unnamed;

import androidx.annotation.NonNull;

/**
 * A {@link Resource} holding one non-null value.
 */
public abstract class BaseResource<T> implements Resource<T> {
    protected final T data;

    protected BaseResource(T data) {
        this.data = Preconditions.checkNotNull(data);
    }

    @NonNull
    @Override
    public T get() {
        return data;
    }
}
