/*
 * Gives every screen callback a default so an implementer overrides only the ones it needs: void
 * callbacks do nothing, message getters hand back the message unchanged, and isViewAvailable
 * reports true. The second half is a layer of forwarding defaults that each call one handler from
 * the first half, so overriding a handler changes what both names do, while overriding a forwarder
 * cuts its handler out for callers of that name.
 */
package unnamed;

import com.lansabex.common.network.http.HttpResultCode;

/**
 * View contract that presenters and request handlers report to. The login screens implement
 * the handlers; the request handlers report through the names of the requests they run, which
 * lead to the handlers.
 */
public interface BaseView {

    /**
     * Defaults to true, so a view that does not override it is treated as present; isAttached
     * takes its answer from here.
     */
    default boolean isViewAvailable() {
        return true;
    }

    default void hideLoading() {
    }

    default void showToast(String msg) {
    }

    default void showToastResource(int msgId) {
    }

    default void showErrorType(ApiResult.ErrorCode errorCode) {
    }

    default void showNotAllowedDialog(String title, String message) {
    }

    default void handleLoginErrorCallback(String errorMessage) {
    }

    default void onLoginErrorMessage(String errorMessage) {
    }

    default void onLoginError(String errorMessage) {
    }

    default void handleControlGroupError(String errorMessage) {
    }

    default void showAgreementList(boolean firstUser, boolean updated) {
    }

    default void onLoginFinished() {
    }

    /**
     * The six string-returning handlers from here through handleNetworkError return the message
     * they were given, so a caller that shows their result shows that message unless the view
     * supplies its own text for the error code.
     */
    default String onHttpErrorMessage(String message, HttpResultCode errorCode) {
        return message;
    }

    default String onHttpErrorMessageAlt(String message, HttpResultCode errorCode) {
        return message;
    }

    default String onDeviceListHttpError(String message, HttpResultCode errorCode) {
        return message;
    }

    default String onDeviceListErrorMessage(String message, HttpResultCode errorCode) {
        return message;
    }

    default String handleDeregisterError(String message) {
        return message;
    }

    default String handleNetworkError(String message) {
        return message;
    }

    default void onAppUpdateAvailable(String latestVersion, Boolean critical) {
    }

    default void showDisclaimer() {
    }

    default void onDisclaimerError(String errorBody) {
    }

    /**
     * From here to the end each default only forwards to one handler above, sometimes with the
     * arguments reordered: showBlockedDialog passes (message, title) on as (title, message).
     */
    default boolean isAttached() {
        return isViewAvailable();
    }

    default void onFinished() {
        onLoginFinished();
    }

    default void showMessage(int msgId) {
        showToastResource(msgId);
    }

    default void onError(ApiResult.ErrorCode errorCode) {
        showErrorType(errorCode);
    }

    default void showBlockedDialog(String message, String title) {
        showNotAllowedDialog(title, message);
    }

    default void onAgreementStatus(boolean firstUser, boolean updated) {
        showAgreementList(firstUser, updated);
    }

    /**
     * The three error-body callbacks map to distinct handlers: my-info errors go to onLoginError,
     * token errors to onLoginErrorMessage, contact-group errors to handleControlGroupError.
     */
    default void onMyInfoError(String errorBody) {
        onLoginError(errorBody);
    }

    default void onTokenError(String errorBody) {
        onLoginErrorMessage(errorBody);
    }

    default void onContactGroupError(String errorBody) {
        handleControlGroupError(errorBody);
    }

    /**
     * The four message getters each pick a different handler, so register-device, register,
     * generic and teams messages can be customised separately; with no override all return the
     * message as given.
     */
    default String getRegisterDeviceErrorMessage(String message, HttpResultCode errorCode) {
        return onHttpErrorMessage(message, errorCode);
    }

    default String getRegisterErrorMessage(String message, HttpResultCode errorCode) {
        return onHttpErrorMessageAlt(message, errorCode);
    }

    default String getErrorMessage(String message, HttpResultCode errorCode) {
        return onDeviceListHttpError(message, errorCode);
    }

    default String getTeamsErrorMessage(String message, HttpResultCode errorCode) {
        return onDeviceListErrorMessage(message, errorCode);
    }

    /**
     * Deregister and teams deregister messages go to handleDeregisterError and handleNetworkError
     * respectively.
     */
    default String getDeregisterErrorMessage(String message) {
        return handleDeregisterError(message);
    }

    default String getTeamsDeregisterErrorMessage(String message) {
        return handleNetworkError(message);
    }
}
