/*
 * Registers ShareComponent as both an AppLifecycleListener and a ShareService in the main process,
 * with the same settings for both.
 */
package unnamed;

public class ShareComponentRegistrar {

    public static void registerShareComponents() {
        ComponentRegistry.register(AppLifecycleListener.class,
                "ShareComponent", "main", Void.class, ShareComponent.class, 1500, true, false);
        ComponentRegistry.register(ShareService.class, "ShareComponent", "main", Void.class, ShareComponent.class, 1500, true, false);
    }

}
