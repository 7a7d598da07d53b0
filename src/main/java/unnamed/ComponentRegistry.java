package unnamed;

/**
 * Registration form used by the generated registrars; entries go into the ServiceLocator table.
 */
public final class ComponentRegistry {
    private ComponentRegistry() {
    }

    public static void register(Class<?> iface, String name, String process, Class<?> processServiceClass,
            Class<?> impl, int priority, boolean singleton, boolean flag) {
        ServiceLocator.register(iface, name, process, processServiceClass, impl, priority, singleton, flag);
    }
}
