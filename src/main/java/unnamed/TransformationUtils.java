/*
 * Center-crops a bitmap into a pool-supplied bitmap of exactly width x height; the side with the
 * smaller ratio fills its dimension, and the overflow of the other side is cut equally from both
 * ends.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class TransformationUtils {
    private TransformationUtils() {
    }

    /**
     * Scales the bitmap to fill width x height, keeping its aspect ratio, and crops the centre.
     * A bitmap already of that size is returned as is.
     */
    public static Bitmap centerCrop(BitmapPool pool, Bitmap inBitmap, int width, int height) {
        if (inBitmap.getWidth() == width && inBitmap.getHeight() == height) {
            return inBitmap;
        }
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares the aspect ratios by cross-multiplying, with no division. A relatively wider
        // source scales by height and shifts left by half its excess width. For example, 200x100
        // into 100x100 gives 20000 > 10000, scale 1.0 and dx = (100 - 200) * 0.5 = -50.
        if (inBitmap.getWidth() * height > width * inBitmap.getHeight()) {
            scale = (float) height / inBitmap.getHeight();
            dx = (width - inBitmap.getWidth() * scale) * 0.5f;
        } else {
            scale = (float) width / inBitmap.getWidth();
            dy = (height - inBitmap.getHeight() * scale) * 0.5f;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(Math.round(dx), Math.round(dy));
        Bitmap.Config config = inBitmap.getConfig() != null ? inBitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        result.setHasAlpha(inBitmap.hasAlpha());
        new Canvas(result).drawBitmap(inBitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
        return result;
    }
}
