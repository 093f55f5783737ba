/*
 * Callback with success and error methods, each given an untyped object.
 */
package unnamed;

public interface ResultCallback10 {
    void onSuccess(Object dto);
    void onError(Object dto);
}
