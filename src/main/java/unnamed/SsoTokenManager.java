/*
 * Drives the sign-in and refresh sequences behind an SsoLoginView. Most callbacks call
 * notifyFinished and then hand a Runnable to getExecutor. Each Runnable built here runs a chain of
 * request steps that stops at the first step returning false, and each ends in finishRequest from
 * a finally block, so that call happens on success, early return or exception. Steps reach the
 * screen only through getView, which yields null once the view is detached; the steps shown here
 * check it and abandon the chain when the screen is gone. Both token fetches also clear stored
 * auth-error state on success.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

public class SsoTokenManager extends LifecycleRequestHandler implements ChatViewCallback4 {
    public static final String TAG = "hh5";

    /**
     * The handler is bound to the main looper, so handleMessage runs on the main thread. Only
     * messages whose what is 23 are forwarded to handleUpgradeMessage; all others are dropped.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 23) {
                handleUpgradeMessage(message);
            }
        }
    };

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Narrows the base view to SsoLoginView and returns null when it is absent or no longer
     * attached. Callers treat null as a signal to stop, so a detached screen ends a running chain
     * at its next check.
     */
    @Override
    public SsoLoginView getView() {
        SsoLoginView view = (SsoLoginView) super.getView();
        if (view == null || !view.isAttached()) {
            return null;
        }
        return view;
    }

    /**
     * Cancel, retry and shown all rerun the sequence from requestRegisterDevice onward through
     * createRefreshTask. Back and dismiss use createTeamsRefreshTask, which skips
     * requestRegisterDevice.
     */
    @Override
    public void onCancel() {
        notifyFinished();
        getExecutor().execute(createRefreshTask());
    }

    @Override
    public void onRetry() {
        notifyFinished();
        getExecutor().execute(createRefreshTask());
    }

    @Override
    public void onBackPressed() {
        notifyFinished();
        getExecutor().execute(createTeamsRefreshTask());
    }

    @Override
    public void onShown() {
        notifyFinished();
        getExecutor().execute(createRefreshTask());
    }

    @Override
    public void onDismissed() {
        notifyFinished();
        getExecutor().execute(createTeamsRefreshTask());
    }

    /**
     * Order: messenger device registration, workspace registration (only if
     * shouldShowWorkspaceTab), my-info, workspace my-info (same gate), then contact group, and
     * refreshView only when every step succeeded. It does not call finishRequest itself; the
     * Runnable wrappers do.
     */
    @Override
    public void onDevicesDeregistered() {
        if (!requestRegisterDevice()) {
            return;
        }
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (!requestTeamsRegisterDevice()) {
                return;
            }
        }
        if (!requestMyInfo()) {
            return;
        }
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (!requestTeamsMyInfo()) {
                return;
            }
        }
        if (!requestContactGroup()) {
            return;
        }
        if (getView() != null) {
            getView().refreshView();
        }
    }

    /**
     * Same sequence as onDevicesDeregistered without requestRegisterDevice, so registration
     * happens only through the workspace gate.
     */
    @Override
    public void onTeamsDevicesDeregistered() {
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (!requestTeamsRegisterDevice()) {
                return;
            }
        }
        if (!requestMyInfo()) {
            return;
        }
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (!requestTeamsMyInfo()) {
                return;
            }
        }
        if (!requestContactGroup()) {
            return;
        }
        if (getView() != null) {
            getView().refreshView();
        }
    }

    /**
     * Empty or null text is ignored; any other text starts the full chain, including address,
     * policy and version lookups, through startLoginTask.
     */
    @Override
    public void onTextChanged(String s, boolean isGateIn) {
        if (!TextUtils.isEmpty(s)) {
            startLoginTask(s, isGateIn);
        }
    }

    /**
     * Unlike onTextChanged, this runs the shorter chain that begins at the messenger token,
     * skipping address, policy, signature and version requests, and it does so even for empty
     * text.
     */
    @Override
    public void onTextSubmitted(String s, boolean isGateIn) {
        notifyFinished();
        getExecutor().execute(createLoginTask(s, isGateIn));
    }

    /**
     * Queues deviceListTask with isGateIn; setEnabled below queues teamsDeviceListTask with its
     * flag passed through unchanged.
     */
    @Override
    public void setLoading(boolean isGateIn) {
        notifyFinished();
        getExecutor().execute(deviceListTask(isGateIn));
    }

    @Override
    public void setEnabled(boolean enabled) {
        notifyFinished();
        getExecutor().execute(teamsDeviceListTask(enabled));
    }

    public SsoTokenManager(BaseView view) {
        super(view);
    }


    /**
     * Each factory captures its arguments in a new Runnable for getExecutor; the chain starts only
     * when run is called.
     */
    public final Runnable createLoginTask(final String profileId, final boolean isGateIn) {
        return new Runnable() {
            @Override
            public void run() {
                runSsoLogin(profileId, isGateIn);
            }
        };
    }

    public final Runnable createRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
                runSyncWithoutTeams();
            }
        };
    }

    public final Runnable createTeamsRefreshTask() {
        return new Runnable() {
            @Override
            public void run() {
                runTeamsOnlyFlow();
            }
        };
    }

    public final Runnable createFullLoginTask(final String profileId, final boolean isGateIn) {
        return new Runnable() {
            @Override
            public void run() {
                runFullSsoLogin(profileId, isGateIn);
            }
        };
    }

    /**
     * Step order matters. The messenger token comes first, then either the workspace token plus
     * requestTeamsAgreement or requestDisclaimer, then device registration, my-info and contact
     * group. A false from any step returns at once, and the finally block still calls
     * finishRequest.
     */
    private void runSsoLogin(String text, boolean isGateIn) {
        try {
            if (!fetchMessengerToken(text, isGateIn)) {
                return;
            }

            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (!fetchTeamsToken(text)) {
                    return;
                }

                if (!requestTeamsAgreement()) {
                    return;
                }
            } else {
                if (!requestDisclaimer()) {
                    return;
                }
            }

            if (!requestRegisterDevice()) {
                return;
            }

            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (!requestTeamsRegisterDevice()) {
                    return;
                }
            }

            if (!requestMyInfo()) {
                return;
            }

            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (!requestTeamsMyInfo()) {
                    return;
                }
            }

            if (!requestContactGroup()) {
                return;
            }

            if (getView() != null) {
                getView().refreshView();
            }
        } finally {
            finishRequest();
        }
    }

    /**
     * Wraps the callback sequence so finishRequest runs even if a step throws or the view is gone.
     */
    private void runSyncWithoutTeams() {
        try {
            onDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    private void runTeamsOnlyFlow() {
        try {
            onTeamsDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    /**
     * Full chain: requestGldAddress, requestFeaturePolicy and their Teams counterparts, then
     * requestLinkSignature, then one app-version request chosen by the variant flag, followed by
     * the same token-to-contact-group steps as runSsoLogin.
     */
    private void runFullSsoLogin(String text, boolean isGateIn) {
        try {
            if (!requestGldAddress(text)) {
                return;
            }
            if (!requestFeaturePolicy(text)) {
                return;
            }
            if (!requestTeamsGldAddress(text)) {
                return;
            }
            if (!requestTeamsFeaturePolicy(text)) {
                return;
            }
            if (!requestLinkSignature()) {
                return;
            }

            if (AppVariant.knoxTeams) {
                if (!requestTeamsAppVersion(text)) {
                    return;
                }
            } else {
                if (!requestMessengerAppVersion(text)) {
                    return;
                }
            }

            if (!fetchMessengerToken(text, isGateIn)) {
                return;
            }

            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (!fetchTeamsToken(text)) {
                    return;
                }

                if (!requestTeamsAgreement()) {
                    return;
                }
            } else {
                if (!requestDisclaimer()) {
                    return;
                }
            }

            if (!requestRegisterDevice()) {
                return;
            }

            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (!requestTeamsRegisterDevice()) {
                    return;
                }
            }

            if (!requestMyInfo()) {
                return;
            }

            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (!requestTeamsMyInfo()) {
                    return;
                }
            }

            if (!requestContactGroup()) {
                return;
            }

            if (getView() != null) {
                getView().refreshView();
            }

        } finally {
            finishRequest();
        }
    }

    /**
     * Public entry used by onTextChanged; like the callbacks above, it calls notifyFinished before
     * queueing.
     */
    public final void startLoginTask(final String text, final boolean isGateIn) {
        notifyFinished();
        getExecutor().execute(createFullLoginTask(text, isGateIn));
    }

    /**
     * messenger token 을 얻어온다.
     */
    public final boolean fetchMessengerToken(String userEmail, boolean skipFirstSync) {
        // Picks the request by the AD flag: a case-insensitive "Y" from requestUseAD selects
        // refreshAccessToken, while null or any other value selects requestAccessToken.
        final WebResponse responseAccessToken;
        String isADUseYn = SsoAgentManager.getInstance().requestUseAD();
        if (isADUseYn != null && isADUseYn.equalsIgnoreCase("Y")) {
            Logger2.logError("TM_LOG_SSO S-AD-Token", TAG);
            responseAccessToken = messengerRequests.refreshAccessToken(userEmail);
        } else {
            Logger2.logError("TM_LOG_SSO S-SSO-Token", TAG);
            responseAccessToken = messengerRequests.requestAccessToken(userEmail);
        }

        // The view check comes after the network call, so the request is still made, but its
        // result is discarded once the screen is detached.
        if (getView() == null) {
            return false;
        }

        // Success needs both no network error and HttpResultCode.SUCCESS; anything else takes the
        // error branch.
        if (!responseAccessToken.isNetworkError()
                && responseAccessToken.getHttpResultCode() == HttpResultCode.SUCCESS) {
            Logger2.logError("TM_LOG REQ_GET_MESSENGER_TOKEN SUCCESS ", TAG);
            // Clears the stored auth-error type and resets SSO_ERROR_COUNT to 0 after a successful
            // token fetch.
            PolicyManager.getInstance().removeValue(PreferenceKey.AUTH_ERROR_TYPE);
            SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, 0);
            // SSO_FIRST_EXCUTE is set to true on the first success and left unchanged afterwards.
            if (!(Boolean) SsoDataSource.getInstance().getValue(SsoKey.SSO_FIRST_EXCUTE)) {
                SsoDataSource.getInstance().putValue(SsoKey.SSO_FIRST_EXCUTE, true);
            }
            // When skipFirstSync is false, this stamps VACUUM_CHECK_TIME with the current time,
            // refreshes the memo enable state and marks memos as needing sync; when it is true,
            // all three are skipped.
            if (!skipFirstSync) {
                MessagingModule.getInstance().putValue(PreferenceKey3.VACUUM_CHECK_TIME, System
                        .currentTimeMillis());
                MemoUtils.updateMemoEnableState();
                MemoPreferenceHolder.getInstance().putValue(MemoSetting.MEMO_NEEDTO_SYNC, true);
            }

            // Returns true only if the view is still attached after the work above, and
            // scrollToBottom runs only in that case.
            if (getView() != null) {
                getView().scrollToBottom();
                return true;
            }
            return false;
        } else {
            // The error body may be null; onMessengerTokenError receives it as it is.
            final String errorMessage;
            if (responseAccessToken.getErrorResponseBody() != null) {
                errorMessage = responseAccessToken.getErrorResponseBody();
            } else {
                errorMessage = null;
            }
            if (getView() != null) {
                getView().onMessengerTokenError(errorMessage);
            }

            // Failures while writing the file log are caught and reported through Logger2, so the
            // method still returns false.
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(),
                        FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("TManager", "TM_LOG Code : " + responseAccessToken.getHttpResultCode() + ", msg : " + errorMessage);
            } catch (Exception e) {
                Logger2.logError("TM_LOG Exception", "TManager");
            }
            Logger2.logError("TM_LOG REQ_GET_MESSENGER_TOKEN ERROR : " + errorMessage, TAG);
        }
        return false;
    }

    /**
     * Fetches the workspace token, then gates success on feature-policy values. Only the two
     * policy exits return true; every blocked or failed path ends at the final return false, in
     * some cases after showing a dialog.
     */
    public final boolean fetchTeamsToken(String userEmail) {
        final WebResponse<ReqAccessTokenTeamsEntry> responseTeamsToken = teamsRequests.requestAccessToken(userEmail);

        final SsoLoginView view = getView();
        if (view == null) {
            return false;
        }

        if (!responseTeamsToken.isNetworkError()
                && responseTeamsToken.getHttpResultCode() == HttpResultCode.SUCCESS) {
            final String TAG1 = TAG;
            Logger2.logError("TM_LOG REQ_GET_TEAMS_TOKEN SUCCESS ", TAG1);

            // 정책 check
            String isRegularMemberType = FeaturePolicy.getInstance().getPolicy(ConfigKey2.MEMBER_TYPE_IS_REGULAR.name());
            String memberTypeValue = FeaturePolicy.getInstance().getPolicy(ConfigKey2.SET_MEMBER_TYPE.name());
            String supportedClientForExternalUser = FeaturePolicy.getInstance().getPolicy(ConfigKey2.RET_SUPPORTED_CLIENT_EXTERNAL_USER.name());

            String enableSquareServiceValue = FeaturePolicy.getInstance().getPolicy(ConfigKey2.ENABLE_SQUARE_SERVICE.name());
            String supportedClientValue = FeaturePolicy.getInstance().getPolicy(ConfigKey2.SUPPORTED_CLIENT.name());

            Logger2.logWarning("isRegularMemberType " + isRegularMemberType + ", "
                    + "memberTypeValue " + memberTypeValue + ", "
                    + "enableSquareService " + enableSquareServiceValue + ", "
                    + "supportedClient " + supportedClientValue + ", "
                    + "supportedClientExternalUser " + supportedClientForExternalUser, TAG);

            // A member type equal to the string "4" takes this branch. Here access depends only on
            // supportedClientForExternalUser containing "Android", and the branch returns before
            // the ENABLE_SQUARE_SERVICE check.
            if (!TextUtils.isEmpty(memberTypeValue) && TextUtils.equals(memberTypeValue, String.valueOf(4))) {
                // 외부 사용자
                if (supportedClientForExternalUser.contains("Android")) {
                    TeamsPolicyProvider.getInstance().removeValue(PolicyKey.AUTH_ERROR_TYPE);
                    SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, 0);
                    return true;
                }
                final String title = CommonUtils.getAppString(R.string.access_blocked);
                final String supportedClientForExternalUserMessage = CommonUtils.getAppString(R.string.supported_client_for_external_user_policy);
                if (getView() != null) {
                    getView().showBlockedDialog(supportedClientForExternalUserMessage, title);
                }
                return false;
            } else if (supportedClientValue.contains("Android") == false) {
                final String title = CommonUtils.getAppString(R.string.access_blocked);
                final String supportedClientMessage = CommonUtils.getAppString(R.string.supported_client_for_external_user_policy);
                if (getView() != null) {
                    getView().showBlockedDialog(supportedClientMessage, title);
                }
                return false;
            }

            // Any ENABLE_SQUARE_SERVICE value other than "NONE" in any letter case passes,
            // including null, because equalsIgnoreCase(null) is false; for example, "none" blocks.
            if (!("NONE").equalsIgnoreCase(enableSquareServiceValue)) {
                TeamsPolicyProvider.getInstance().removeValue(PolicyKey.AUTH_ERROR_TYPE);
                SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, 0);
                return true;
            }
            // A "NONE" value shows the disabled-service dialog and then reaches the shared return
            // false below.
            final String title = CommonUtils.getAppString(R.string.lifecycle_disable_square_service);
            final String message = CommonUtils.getAppString(R.string.lifecycle_service_error_by_enable_square_service);
            if (getView() != null) {
                getView().showBlockedDialog(message, title);
            }
        } else {
            // 팀즈 서버 에러
            final String errorMessage = responseTeamsToken.getErrorResponseBody();
            // Unlike the messenger path, this error path writes no file log; the error body goes
            // only to onTeamsTokenError and Logger2.
            if (getView() != null) {
                getView().onTeamsTokenError(errorMessage);
            }
            final String TAG1 = TAG;
            Logger2.logError("TM_LOG REQ_GET_TEAMS_TOKEN ERROR " + errorMessage, TAG1);
        }
        return false;
    }
}
