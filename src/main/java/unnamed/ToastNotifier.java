package unnamed;

/**
 * Shows short messages to the user.
 */
public interface ToastNotifier {
    void show(String message);

    void cancel();

    default void showToast(String message) {
        show(message);
    }
}
