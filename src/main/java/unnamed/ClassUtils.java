package unnamed;

/**
 * Class lookups that never throw.
 */
public final class ClassUtils {

    /**
     * The class of that name, or null when it cannot be loaded.
     */
    public static Class<?> forName(String name) {
        try {
            return Class.forName(name, false, ClassUtils.class.getClassLoader());
        } catch (Throwable e) {
            return null;
        }
    }
}
