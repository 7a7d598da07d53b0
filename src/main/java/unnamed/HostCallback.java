package unnamed;

import java.util.ArrayList;

/**
 * The navigation API a screen stack hands to its screens.
 */
public interface HostCallback {
    Class<?> getComponentClass();

    /** Sets the result that goes back to the target's opener when the target is destroyed. */
    void setResult(InputTarget target, int code, ScreenBundle result);

    /** The screens, bottom first. */
    ArrayList<Item> getItems();

    /** Closes the target's screen. */
    void close(InputTarget target, RequestTransitionSpec transitionSpec);

    void create(Class<? extends Item> itemClass, int flags, ScreenBundle options, BackStackEntry backStackEntry,
                RequestTransitionSpec transitionSpec);

    Item getCurrent();

    default Item getTopItem() {
        return getCurrent();
    }
}
