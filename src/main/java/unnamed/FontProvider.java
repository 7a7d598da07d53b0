/*
 * Picks the medium-weight sans-serif system family by name, in normal style, so titles need no
 * bundled font file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of map point titles.
 */
public final class FontProvider {
    private FontProvider() {
    }

    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }
}
