package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Draws one map point into a bitmap for its marker.
 */
public interface ItemRenderer {
    Bitmap render(Context context, MapPointInfo pointInfo);
}
