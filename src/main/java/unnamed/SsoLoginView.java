package unnamed;

/**
 * The SSO sign-in screen as SsoTokenManager reports to it: the messenger token came
 * (scrollToBottom), the whole chain finished (refreshView), or a token request failed.
 */
public interface SsoLoginView extends BaseView {

    void refreshView();

    void scrollToBottom();

    void onMessengerTokenError(String errorMessage);

    void onTeamsTokenError(String errorMessage);
}
