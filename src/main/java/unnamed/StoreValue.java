package unnamed;

/**
 * The store ServiceStore holds: a ValueStore.
 */
public class StoreValue extends ValueStore {
}
