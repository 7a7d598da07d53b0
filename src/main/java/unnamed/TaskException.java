/*
 * Checked exception that carries only a message.
 */
package unnamed;

public class TaskException extends Exception {
  public TaskException(String message) {
    super(message);
  }
}
