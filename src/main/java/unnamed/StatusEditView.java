/*
 * Operations a status-editing view offers: messages, loading, dismissal and an activity check.
 */
package unnamed;

public interface StatusEditView {

    void showMessage(String message);

    void showLoading();

    void onDismissed();

    boolean isActive();
}
