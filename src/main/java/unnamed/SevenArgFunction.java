/*
 * Declares no methods of its own; P1 to P7 are type parameters, and R is passed on to
 * ResultCallback.
 */
package unnamed;

public interface SevenArgFunction<P1, P2, P3, P4, P5, P6, P7,R> extends ResultCallback<R> {
}
