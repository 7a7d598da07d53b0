/*
 * Holds one static StoreValue; both getters return that same field.
 */
package unnamed;

public class ServiceStore {
    public static StoreValue store;

    public static StoreValue getStore() {
        return store;
    }

    public static StoreValue getSharedStore() {
        return getStore();
    }
}
