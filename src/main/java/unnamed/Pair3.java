/*
 * Pairs two values in final fields. equals compares each element through ObjectCompat.equalsCompat
 * and accepts any Pair3. hashCode XORs the element hashes, with null counting as 0, so ("a","b")
 * and ("b","a") share a hash.
 */
package unnamed;

public class Pair3<First, Second> {
  public final First first;
  public final Second second;

  public Pair3(First first, Second second) {
    this.first = first;
    this.second = second;
  }

  public static <First, Second> Pair3<First, Second> of(First first, Second second) {
    return new Pair3<>(first, second);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Pair3)) return false;
    Pair3<?, ?> pair3 = (Pair3<?, ?>) o;
    return (ObjectCompat.equalsCompat(pair3.first, first))
        && (ObjectCompat.equalsCompat(pair3.second, second));
  }

  @Override
  public int hashCode() {
    int hash = ((first == null) ? 0 : first.hashCode());
    hash ^= ((second == null) ? 0 : second.hashCode());
    return hash;
  }

  @Override
  public String toString() {
    return "Pair{" + first + " " + second + "}";
  }
}
