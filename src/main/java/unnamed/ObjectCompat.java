/*
 * Null-tolerant equality, hashing and string helpers. From KITKAT on they call java.util.Objects;
 * below it they use a manual equality check or Arrays.hashCode over the same array.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

public class ObjectCompat {

  public static boolean equalsCompat(Object first, Object second) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return Objects.equals(first, second);
    }
    return first == second || first != null && first.equals(second);
  }

  public static int hashCompat(Object... values) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      return Objects.hash(values);
    }
    return Arrays.hashCode(values);
  }

  public static String toStringOrDefault(Object value, String defaultValue) {
    return value != null ? value.toString() : defaultValue;
  }
}
