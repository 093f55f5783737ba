package unnamed;

/**
 * View contract for toasts, errors, dialogs, a loading flag and an enabled check.
 */
public interface NotificationView {
    void showToast(String message);
    void showError(String message);
    void showDialog(String title, String message);
    void setLoading(boolean loading);
    boolean isEnabled();
}
