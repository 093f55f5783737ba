/*
 * Generic converter that maps a value of type E to an Object.
 */
package unnamed;

public interface Converter2<E> {
    Object convert(E d);
}
