package unnamed;

/** Simple interface for items that should be ordered. */
public interface Rankable extends Comparable<Rankable> {
    /** Returns the order. */
    int getOrder();
}
