package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableResource extends BaseResource<Drawable> {
    /**
     * Returns a new {@link DrawableResource} wrapping the given {@link Drawable} if the object is
     * not null or null if the object is null.
     *
     * @param drawable The {@link Drawable} to wrap or null.
     */
    @Nullable
    public static Resource<Drawable> wrap(@Nullable Drawable drawable) {
        return drawable != null ? new DrawableResource(drawable) : null;
    }

    public DrawableResource(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize() {
        // Estimated at 4 bytes per intrinsic pixel, so 100x50 gives 20000. Intrinsic sizes are -1
        // when absent, and the max keeps the result at least 1.
        return Math.max(1, data.getIntrinsicWidth() * data.getIntrinsicHeight() * 4);
    }

    /**
     * Nothing is released for a wrapped drawable.
     */
    @Override
    public void recycle() {
    }

    @NonNull
    @Override
    public Class<Drawable> getResourceClass() {
        // Returns the runtime class, which may be a Drawable subclass.
        return (Class<Drawable>) data.getClass();
    }
}
