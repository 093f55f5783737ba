/*
 * Callback exposing a parent Job2 and a boolean-returning handler for a Throwable.
 */
package unnamed;

public interface ErrorHandlerCallback extends BaseCallback {
    Job2 getParent();

    boolean handleError(Throwable throwable);
}
