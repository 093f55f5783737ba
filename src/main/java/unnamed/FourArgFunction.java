/*
 * Adds four type parameters to ResultCallback of R and declares no methods.
 */
package unnamed;

public interface FourArgFunction<P1, P2, P3, P4, R> extends ResultCallback<R> {
}
