/*
 * Callbacks a chat screen implements so other code can show progress, errors and dialogs, set
 * loading, retry and reach its Handler.
 */
package unnamed;

import android.os.Handler;

public interface ChatViewCallback {
    void showProgress();

    void hideProgress();

    void showError(String title, String message);

    void showDialog(String title, String message);

    Handler getHandler();

    void setLoading(boolean loading);

    void onRetry();
}
