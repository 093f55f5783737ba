/*
 * Static factory that builds a ValuePair from two values, inferring both types.
 */
package unnamed;

public final class PairUtil {

  public static final <A, B> ValuePair<A, B> of(A value1, B value2) {
    return new ValuePair<>(value1, value2);
  }

}
