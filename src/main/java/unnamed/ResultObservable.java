/*
 * Joins ResourceCallback and ResultCallback for one result type R and adds no members.
 */
package unnamed;

public interface ResultObservable<R> extends ResourceCallback<R>, ResultCallback<R> {
}
