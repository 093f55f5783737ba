/*
 * Generic holder whose value of type T can be read and replaced.
 */
package unnamed;

public interface ValueHolder3<T> {
    T getValue();
    void setValue(T value);
}
