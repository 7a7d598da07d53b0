package unnamed;

/**
 * A request to open a screen of itemClass, with the flags of ScreenStackManager.
 */
public class Command {
    public final HostCallback host;
    public final Class<?> targetClass;
    public final Class<? extends Item> itemClass;
    public final int flags;
    public final ScreenBundle options;
    public final BackStackEntry backStackEntry;
    public final TransitionSpec transitionSpec;
    public boolean animate = true;
    public int startIndex;
    public int groupMode;
    public ScreenTransition transition;
    public ScreenLifecycle record;

    public Command(HostCallback host, Class<? extends Item> itemClass, int flags, ScreenBundle options,
                   BackStackEntry backStackEntry, RequestTransitionSpec transitionSpec) {
        this.host = host;
        this.targetClass = itemClass;
        this.itemClass = itemClass;
        this.flags = flags;
        // The manager writes the back-stack action into the options, so they are never null.
        this.options = options != null ? options : new ScreenBundle();
        this.backStackEntry = backStackEntry;
        this.transitionSpec = transitionSpec;
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
