/*
 * Adds five type parameters, unused in its body, to ResultCallback.
 */
package unnamed;

public interface FiveArgCallback<P1, P2, P3, P4, P5, R> extends ResultCallback<R> {
}
