package unnamed;

/**
 * Resolves an action's identifier, a class name, to its class; null when there is no such class.
 */
public class ActionProvider {
    public Class<?> resolve(String identifier) {
        return identifier == null ? null : ClassUtils.forName(identifier);
    }
}
