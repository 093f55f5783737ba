/*
 * Declares what a view offers for reporting state: an activity check, selection, title, progress,
 * messages, errors, and dismissing dialogs and loading.
 */
package unnamed;

public interface ContactSearchView2 {
    boolean isActive();
    void dismissDialog();
    void setSelection(int position);
    void showErrorCode(int code, String message);
    void showMessage(String message);
    void showTitle(String title);
    void updateProgress(int current, int total);
    void hideLoading();
}
