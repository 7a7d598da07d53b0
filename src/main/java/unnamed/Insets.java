/*
 * Holds four mutable public edge values: left, top, right and bottom.
 */
package unnamed;

public class Insets {
    public int left, top, right, bottom;
}
