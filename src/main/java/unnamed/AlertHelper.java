package unnamed;

/**
 * Shows a one-button alert over the current page stack.
 */
public class AlertHelper {
    public static void showAlert(String title, String message, String ok) {
        PageManager manager = PageStack.getManager();
        if (manager != null) {
            manager.showAlert(title, message, ok);
        }
    }
}
