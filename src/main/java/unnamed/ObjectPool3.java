/*
 * Pool contract: acquire hands out an object; release returns it and reports a boolean result.
 */
package unnamed;

public interface ObjectPool3<T> {

    T acquire();

    boolean release(T obj);
}
