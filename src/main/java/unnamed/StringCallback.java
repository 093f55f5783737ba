/*
 * Callback that receives either a string result or a cancellation.
 */
package unnamed;

public interface StringCallback {
    void onResult(String result);
    void onCancel();
}
