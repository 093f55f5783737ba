/*
 * A ResultCallback that also combines three inputs into one result of type R.
 */
package unnamed;

public interface TriFunction<P1, P2, P3, R> extends ResultCallback<R> {
   R combine(P1 msgClientId, P2 msgServerId, P3 option);
}
