/*
 * Immutable four-sided inset value with a conversion to and from the platform Insets and Rect.
 * Every factory goes through create, which returns the shared EMPTY_1 instance for all-zero
 * values. Equality and hashing are by the four fields.
 */
package unnamed;

import android.graphics.Insets;
import android.graphics.Rect;

public final class InsetsCompat {
  /**
   * EMPTY
   */
  public static final InsetsCompat EMPTY_1 = new InsetsCompat(0, 0, 0, 0);

  /**
   * left
   */
  public final int left;

  /**
   * top
   */
  public final int top;

  /**
   * right
   */
  public final int right;

  /**
   * bottom
   */
  public final int bottom;

  public InsetsCompat(int left, int top, int right, int bottom) {
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  /**
   * union
   *
   * @param a Insets
   * @param b Insets
   * @return Insets
   */
  public static InsetsCompat union(InsetsCompat a, InsetsCompat b) {
    // Takes the larger value per side, e.g. (1,5,0,2) and (3,2,0,0) give (3,5,0,2).
    return create(
        Math.max(a.left, b.left),
        Math.max(a.top, b.top),
        Math.max(a.right, b.right),
        Math.max(a.bottom, b.bottom));
  }

  /**
   * create
   *
   * @param left   int
   * @param top    int
   * @param right  int
   * @param bottom int
   * @return Insets
   */
  public static InsetsCompat create(int left, int top, int right, int bottom) {
    // All-zero input reuses EMPTY_1, but the public constructor can still build separate zero
    // instances, so compare with equals rather than ==.
    if (left == 0 && top == 0 && right == 0 && bottom == 0) {
      return EMPTY_1;
    } else {
      return new InsetsCompat(left, top, right, bottom);
    }
  }

  /**
   * fromRect
   *
   * @param r Rect
   * @return Insets
   */
  public static InsetsCompat fromRect(Rect r) {
    return create(r.left, r.top, r.right, r.bottom);
  }

  /**
   * fromPlatform
   *
   * @param insets Insets
   * @return Insets
   */
  public static InsetsCompat fromPlatform(Insets insets) {
    return create(insets.left, insets.top, insets.right, insets.bottom);
  }

  /**
   * toPlatform
   *
   * @return Insets
   */
  public Insets toPlatform() {
    return Insets.of(left, top, right, bottom);
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // The exact class must match, and then the four sides are compared.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    InsetsCompat insets = (InsetsCompat) other;
    return bottom == insets.bottom
        && left == insets.left
        && right == insets.right
        && top == insets.top;
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier hash in left, top, right, bottom order, e.g. (1,0,0,0) gives 29791.
    int result = left;
    result = 31 * result + top;
    result = 31 * result + right;
    result = 31 * result + bottom;
    return result;
  }

  @Override
  public String toString() {
    return "Insets{"
        + "left="
        + left
        + ", top="
        + top
        + ", right="
        + right
        + ", bottom="
        + bottom
        + '}';
  }
}
