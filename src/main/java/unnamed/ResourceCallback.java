/*
 * An empty generic interface that declares no methods for R.
 */
package unnamed;

public interface ResourceCallback<R> {
}
