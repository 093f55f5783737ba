/*
 * Callback that takes two arguments and returns a result, extending ResultCallback with the same
 * result type.
 */
package unnamed;

public interface BiCallback<P1, P2, R> extends ResultCallback<R> {
    R invoke(P1 p1, P2 p2);
}
