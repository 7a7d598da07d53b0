/*
 * Pixel size used as a value: sizes with equal width and height are equal, and toString gives
 * "WxH", e.g. "640x480".
 */
package unnamed;

/**
 * An immutable width x height size in pixels.
 */
public class PreviewSize {
    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PreviewSize)) {
            return false;
        }
        PreviewSize other = (PreviewSize) o;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 640x480 hashes to 31*640+480 = 20320, and equal sizes always hash alike.
        return 31 * this.width + this.height;
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }
}
