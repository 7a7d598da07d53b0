package unnamed;

/**
 * The options a screen is opened with, and the result it hands back to its opener.
 */
public class ScreenBundle {
    /** The action of the back-stack entry that the screen was opened with. */
    public int action;
}
