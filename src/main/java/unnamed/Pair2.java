package unnamed;

/**
 * Container to ease passing around a tuple of two objects.
 */
public class Pair2<T> {
    /**
     * Public and mutable: changing a field while the pair sits in a hash-based collection changes
     * its hash code.
     */
    public T first;
    public T second;

    /**
     * Null-safe equality check of two objects.
     */
    public static boolean objectsEqual(Object left, Object right) {
        // The identity check also makes two nulls equal; only left's equals is called.
        return left == right || left != null && left.equals(right);
    }

    /**
     * Sets both values of this pair.
     *
     * @param first the first object in the Pair
     * @param second the second object in the pair
     */
    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Checks the two objects for equality by delegating to their respective
     * {@link Object#equals(Object)} methods.
     *
     * @param o the {@link Pair2} to which this one is to be checked for equality
     * @return true if the underlying objects of the Pair2 are both considered
     * equal
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2<?> p = (Pair2<?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    /**
     * Compute a hash code using the hash codes of the underlying objects
     *
     * @return a hashcode of the Pair
     */
    @Override
    public int hashCode() {
        // Null parts count as 0. XOR gives (a, b) and (b, a) the same hash, and a pair of two
        // equal values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
