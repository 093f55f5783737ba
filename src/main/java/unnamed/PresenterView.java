/*
 * Screen contract that a presenter drives: dialogs, toasts, alerts, progress, loading, input
 * control, empty state and list refresh, plus a Handler it exposes.
 */
package unnamed;

import android.os.Handler;

public interface PresenterView {
    void showDialog(String title, String msg);
    void showToast(String msg, String caller);
    void showAlert(String title, String msg);
    void hideProgress();
    Handler getHandler();
    void clearInput();
    void dismissKeyboard();
    void setInputEnabled(boolean inputEnabled);
    void setLoading(boolean loading);
    void showEmptyState();
    void refreshList();
}
