/*
 * Dispatches a named action, with its Bundle arguments, to a component.
 */
package unnamed;

import android.os.Bundle;

/**
 * Main-process component actions.
 */
public interface ComponentActionDispatcher {
    void dispatchComponentAction(String action, Bundle bundle);
}
