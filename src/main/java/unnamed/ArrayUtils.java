/*
 * Null-or-empty check for object arrays.
 */
package unnamed;

public class ArrayUtils {
  public static boolean isEmpty(Object[] data) {
    return data == null || data.length == 0;
  }
}
