/*
 * Receives an action's back, done, error-with-message and refresh outcomes.
 */
package unnamed;

public interface ActionCallback {
    void onBack();

    void onDone();

    void onError(String statusMessage);

    void onRefresh();

}
