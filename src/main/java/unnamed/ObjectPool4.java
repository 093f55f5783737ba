/*
 * A pooling contract. acquire hands out an instance, release returns one and reports a boolean,
 * and releaseAll takes an array plus a length.
 */
package unnamed;

public interface ObjectPool4<T> {
    T acquire();
    void releaseAll(T[] obj, int length);
    boolean release(T obj);
}
