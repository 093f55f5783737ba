/*
 * A single accessor for a typed value that the implementation holds.
 */
package unnamed;

public interface ValueHolder<T> {
    T getValue();
}
