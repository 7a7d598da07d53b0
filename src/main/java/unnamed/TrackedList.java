package unnamed;

import java.util.List;

/**
 * Extends raw List, so elements are untyped. getItems returns a wildcard-typed list.
 */
public interface TrackedList extends List {
    void addListener(Listener listener);
    TrackedList copy();

    List<?> getItems();

    /** A listener added to the list. */
    interface Listener {
    }
}
