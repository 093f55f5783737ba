package unnamed;

/**
 * View contract for showing messages, finishing the login, dismissing dialogs and navigating.
 */
public interface PresenterView2 extends BaseView {

    void showMessage(String message);

    void showTitledMessage(String title, String message);

    void finishLogin();

    @Override
    void showToast(String msg);

    void dismissDialog();

    void navigateBack();

    void finishView();

    void showAuthError(String message);

}
