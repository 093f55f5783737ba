/*
 * Callback pair for image loads: one reports a loaded resource, the other an exception.
 */
package unnamed;

public interface ResultHandler2<T, R> {
    boolean onSuccess(R resource, T model, ImageTarget<R> target, boolean isFirstResource, boolean isFromCache);
    boolean onFailure(Exception e, T model, ImageTarget<R> target, boolean isFirstResource);
}
