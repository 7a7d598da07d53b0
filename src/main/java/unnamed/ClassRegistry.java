package unnamed;

/**
 * Finds classes of one base type by their name.
 */
public class ClassRegistry<T> {
    public final Class<T> base;

    public ClassRegistry(Class<T> base) {
        this.base = base;
    }

    public static <T> ClassRegistry<T> of(Class<T> base) {
        return new ClassRegistry<>(base);
    }

    /** The class named by identifier if it is a subtype of the base type, otherwise null. */
    public Class<?> find(String identifier) {
        if (identifier == null || identifier.isEmpty()) {
            return null;
        }
        Class<?> found = ClassUtils.forName(identifier);
        return found != null && base.isAssignableFrom(found) ? found : null;
    }
}
