/*
 * checkNotNull throws NullPointerException on null, otherwise returns the argument itself for
 * inline use.
 */
package unnamed;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T arg) {
        if (arg == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return arg;
    }
}
