/*
 * Declares no methods of its own and passes only R on to ResultCallback.
 */
package unnamed;

public interface TenArgFunction<A, B, C, D, E, F, G, H, I, J, R> extends ResultCallback<R> {
}
