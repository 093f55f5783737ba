/*
 * Single-method callback that hands a result over as an untyped Object.
 */
package unnamed;

public interface ResultCallback4 {
    void onResult(Object o);
}
