package unnamed;

/**
 * Shows short messages to the user.
 */
public interface ToastNotifier {
    void show(String message);

    void cancel();
}
