/*
 * A generic contract for reading, counting and clearing a held result of type Z.
 */
package unnamed;

public interface ResultHolder<Z> {
    void clear();

    int count();

    Z get();
}
