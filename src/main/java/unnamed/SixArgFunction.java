/*
 * Declares no methods; it ties six type parameters to a ResultCallback of R.
 */
package unnamed;

public interface SixArgFunction<P1, P2, P3, P4, P5, P6, R> extends ResultCallback<R> {
}
