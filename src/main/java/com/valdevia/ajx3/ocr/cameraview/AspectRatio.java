/*
 * Holds an x:y pair that is compared by value, so ratios can serve as map keys; nothing reduces
 * the pair, so 8:6 and 4:3 stay unequal.
 */
package com.valdevia.ajx3.ocr.cameraview;

/**
 * An immutable x:y ratio, such as 4:3.
 */
public final class AspectRatio {
    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio other = (AspectRatio) o;
        return this.x == other.x && this.y == other.y;
    }

    @Override
    public int hashCode() {
        // For 4:3 this gives 31*4+3 = 127.
        return 31 * this.x + this.y;
    }

    @Override
    public String toString() {
        return this.x + ":" + this.y;
    }
}
