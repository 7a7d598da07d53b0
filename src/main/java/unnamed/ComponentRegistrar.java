/*
 * Registers main-process components with ComponentRegistry. ComponentDispatcher is registered
 * under two interfaces, and MainStateServiceImpl under PreferenceStore.
 */
package unnamed;

import com.valdevia.component.manager.ComponentDispatcher;

public class ComponentRegistrar {

    public static void registerMainComponents() {
        // Register main components
        // ComponentDispatcher
        ComponentRegistry.register(ComponentDispatcherService.class,
                "ComponentDispatcher", "main", Void.class, ComponentDispatcher.class, 0, true, true);
        // Same implementation and settings as the line above, so both interfaces resolve to
        // ComponentDispatcher.
        ComponentRegistry.register(ComponentActionDispatcher.class,
                "ComponentDispatcher", "main", Void.class, ComponentDispatcher.class, 0, true, true);
        // MainStateService
        ComponentRegistry.register(PreferenceStore.class,
                "MainStateService", "main", Void.class, MainStateServiceImpl.class, 0, true, false);
    }

}
