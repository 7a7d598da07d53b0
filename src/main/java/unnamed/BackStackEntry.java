package unnamed;

/**
 * Where a screen's result goes: when the screen is destroyed, target receives onAction(action,
 * code, result). The payload is the target.
 */
public class BackStackEntry {
    public final Object payload;
    public final InputTarget target;
    public final int action;

    public BackStackEntry(InputTarget target, int action) {
        this.payload = target;
        this.target = target;
        this.action = action;
    }
}
