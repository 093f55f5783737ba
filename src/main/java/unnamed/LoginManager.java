/*
 * Runs the sign-in and device-registration chains as executor tasks and reports the outcome to a
 * PresenterView2. The view-facing overrides call notifyFinished and then queue one task from the
 * factories at the bottom. Each task runs request methods in a fixed order, stops at the first one
 * that returns false, and calls finishRequest in a finally block. Which chain runs depends on the
 * member type read from TeamsPolicyProvider and on TeamsConfig.isEnabled(). The request methods
 * shown here report their own errors to the view. getView() returns null once the view is
 * unavailable, so every view call is guarded.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.GetDisclaimerAgreedInfoEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

public class LoginManager extends LifecycleRequestHandler implements ChatRoomView2 {

    public static final String LOG_TAG = "tw";
    /**
     * Runs on the main looper. Only messages with what == 13 are acted on, by
     * handleUpgradeMessage; all others are ignored.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    handleUpgradeMessage(msg);
                    break;
            }
        }
    };
    public LoginManager(BasePresenterContext context) {
        super(context);
    }

    /**
     * Login chain without the app-version, feature-policy and GLD steps. A member of type "4" gets
     * the Teams-only steps and ends with finishView. Everyone else gets the base steps, with a
     * Teams step after each one when TeamsConfig is enabled, and ends with finishLogin.
     */
    private void performLogin(String clientId, String domainCode, boolean isTestTM) {
        try {
            // member type 4 only goes through the Teams requests
            if(TextUtils.equals((String)TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SET_MEMBER_TYPE), String.valueOf(4))){
                if(!requestTeamsToken(clientId, domainCode)){
                    return;
                }
                if(!requestTeamsAgreement()){
                    return;
                }
                if(!requestTeamsRegisterDevice()) {
                    return;
                }
                if(!requestTeamsMyInfo()){
                    return;
                }
                if (getView() != null) {
                    getView().finishView();
                }
                // This return still passes through finally, so finishRequest runs on the
                // Teams-only path too.
                return;
            }else{
                // With TeamsConfig disabled the chain is auth method, disclaimer, register device,
                // my info, contact group. With it enabled, the Teams step is inserted after each
                // matching base step.
                if(!requestAuthMethod(clientId, domainCode, isTestTM)){
                    return;
                }
                if(TeamsConfig.isEnabled()){
                    if(!requestTeamsToken(clientId, domainCode)){
                        return;
                    }
                }
                if(!checkDisclaimerAgreed()) {
                    return;
                }
                if(!requestRegisterDevice()){
                    return;
                }
                if(TeamsConfig.isEnabled()) {
                    if (!requestTeamsRegisterDevice()) {
                        return;
                    }
                }
                if(!requestMyInfo()){
                    return;
                }
                if(TeamsConfig.isEnabled()) {
                    if (!requestTeamsMyInfo()) {
                        return;
                    }
                }
                if(!requestContactGroup()){
                    return;
                }
            }

            if (getView() != null) {
                getView().finishLogin();
            }
        } finally {
            // Runs on every early return as well, so the request is closed whichever step stopped
            // the chain.
            finishRequest();
        }
    }


    /**
     * Body of createRecheckTask: runs the post-deregistration chain, then closes the request in
     * finally, since onDevicesDeregistered does not.
     */
    private void runRecheckFlow() {
        try {
            onDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }


    /**
     * Body of createSsoRecheckTask, the Teams counterpart of runRecheckFlow, with the same finally
     * step.
     */
    private void runSsoRecheckFlow() {
        try {
            onTeamsDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    /**
     * Full sign-in chain. It is performLogin's chain preceded by the app-version and
     * feature-policy requests. For members not of type "4" it also goes through the GLD address,
     * link signature, service-disabled, device and Teams GLD checks before authentication.
     */
    private void performAuthFlow(String clientId, String domainCode, boolean isTestTM) {
        try {
            if (!requestMessengerAppVersion(clientId)) {
                return;
            }
            if (!requestFeaturePolicy(clientId)) {
                return;
            }
            if (TextUtils.equals((String)TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SET_MEMBER_TYPE), String.valueOf(4))) {
                if(!requestTeamsAppVersion(clientId)){
                    return;
                }
                if(!requestTeamsToken(clientId, domainCode)){
                    return;
                }
                if(!requestTeamsAgreement()){
                    return;
                }
                if(!requestTeamsRegisterDevice()) {
                    return;
                }
                if(!requestTeamsMyInfo()){
                    return;
                }
                if (getView() != null) {
                    getView().finishView();
                }
                return;
            } else {

                if (!requestGldAddress(clientId)) {
                    return;
                }
                if (!requestLinkSignature()) {
                    return;
                }
                // Unlike the other steps, showSquareServiceDisabled returns true when it has
                // stopped the flow, so true means return here.
                if (showSquareServiceDisabled()) {
                    return;
                }
                if (!requestDeviceCheck()) {
                    return;
                }
                // The Teams GLD address is requested whatever TeamsConfig says, unlike the later
                // Teams steps, which depend on it.
                if (!requestTeamsGldAddress(clientId)) {
                    return;
                }
                if(!requestAuthMethod(clientId, domainCode, isTestTM)){
                    return;
                }
                if(TeamsConfig.isEnabled()){
                    if(!requestTeamsToken(clientId, domainCode)){
                        return;
                    }
                }
                if(!checkDisclaimerAgreed()) {
                    return;
                }
                if(!requestRegisterDevice()){
                    return;
                }
                if(TeamsConfig.isEnabled()) {
                    if (!requestTeamsRegisterDevice()) {
                        return;
                    }
                }
                if(!requestMyInfo()){
                    return;
                }
                if(TeamsConfig.isEnabled()) {
                    if (!requestTeamsMyInfo()) {
                        return;
                    }
                }
                if(!requestContactGroup()){
                    return;
                }

            }

            if (getView() != null) {
                getView().finishLogin();
            }
        } finally {
            finishRequest();
        }
    }

    /**
     * Queues the shorter performLogin chain, which skips the app-version, feature-policy and GLD
     * steps.
     */
    @Override
    public void showError(String clientId, String domainCode, boolean isTestTM) {
        notifyFinished();
        getExecutor().execute(createLoginTask(clientId, domainCode, isTestTM));
    }

    /**
     * Starts the full auth flow only for a non-empty clientId; null or "" does nothing, and no
     * error is shown.
     */
    @Override
    public void showConfirm(String clientId, String domainCode, boolean isTestTM) {
        if (!TextUtils.isEmpty(clientId)) {
            dispatchLoginAsync(clientId, domainCode, isTestTM);
        }
    }

    /**
     * Registers the device, then fetches profile info and the contact group again without
     * repeating authentication, adding Teams steps when TeamsConfig is enabled. It leaves
     * finishRequest to runRecheckFlow.
     */
    @Override
    public void onDevicesDeregistered() {

        if (!requestRegisterDevice()) {
            return;
        }
        if (TeamsConfig.isEnabled()) {
            if (!requestTeamsRegisterDevice()) {
                return;
            }
        }
        if (!requestMyInfo()) {
            return;
        }
        if (TeamsConfig.isEnabled()) {
            if (!requestTeamsMyInfo()) {
                return;
            }
        }

        if (!requestContactGroup()) {
            return;
        }
        if (getView() != null) {
            getView().finishLogin();
        }
    }

    /**
     * Skips the base requestRegisterDevice in both branches. For type "4" it ends with finishView,
     * otherwise with finishLogin.
     */
    @Override
    public void onTeamsDevicesDeregistered() {

        if(TextUtils.equals((String)TeamsPolicyProvider.getInstance().getValue(PolicyKey.POLICY_SET_MEMBER_TYPE), String.valueOf(4))){
            if(!requestTeamsRegisterDevice()) {
                return;
            }
            if(!requestTeamsMyInfo()){
                return;
            }
            if (getView() != null) {
                getView().finishView();
            }
        }else{
            // In this branch the Teams register step runs only with TeamsConfig enabled, so with
            // it disabled the chain starts at requestMyInfo.
            if (TeamsConfig.isEnabled()) {
                if (!requestTeamsRegisterDevice()) {
                    return;
                }
            }
            if (!requestMyInfo()) {
                return;
            }
            if (TeamsConfig.isEnabled()) {
                if (!requestTeamsMyInfo()) {
                    return;
                }
            }

            if (!requestContactGroup()) {
                return;
            }

            if (getView() != null) {
                getView().finishLogin();
            }

        }
    }

    /**
     * Narrows the base view to PresenterView2 and returns null when isViewAvailable() is false, so
     * an unavailable view counts as absent everywhere.
     */
    @Override
    public PresenterView2 getView() {
        PresenterView2 view = (PresenterView2) super.getView();
        if (view == null || !view.isViewAvailable()) {
            return null;
        }
        return view;
    }

    /**
     * When CommonUtils.isSecureGrade() is true it shows the service-disabled title and message and
     * returns true, so the flow stops. Otherwise it returns false. showTitledMessage takes the
     * message before the title.
     */
    public final boolean showSquareServiceDisabled() {
        if (CommonUtils.isSecureGrade()) {
            String title = CommonUtils.getAppString(R.string.lifecycle_disable_square_service);
            String message = CommonUtils.getAppString(R.string.lifecycle_service_error_by_enable_square_service);

            if (getView() != null) {
                getView().showTitledMessage(message,title);
            }
            return true;
        }
        return false;
    }

    /**
     * A device that the start-up check found rooted may not register: the view gets NOT_ALLOWED
     * and the chain stops.
     */
    public final boolean requestDeviceCheck() {
        boolean rootingFlag = (boolean) PolicyManager.getInstance().get(PreferenceKey.IS_ROOTING_MODE);
        if (rootingFlag) {
            Logger2.logError("TM_LOG DEVICE_CHECK ERROR : rooting mode", LOG_TAG);
            if (getView() != null) {
                getView().onError(ApiResult.ErrorCode.NOT_ALLOWED);
            }
            return false;
        }
        return true;
    }

    /**
     * Re-runs the post-deregistration chain; scrollToBottom and refreshList queue the same task.
     */
    @Override
    public void hideProgress() {
        notifyFinished();
        getExecutor().execute(createRecheckTask());
    }


    /**
     * Fetches the disclaimer state and decrypts the agreed flag and the country code with AES-GCM,
     * keyed from DeviceUtil.getUserName(). It stops the flow only when the flag reads "false" in
     * any letter case. An empty flag lets the flow continue, and a failed HTTP call stops it.
     */
    public final boolean checkDisclaimerAgreed() {
        try{

                WebResponse<GetDisclaimerAgreedInfoEntry> responseBody =
                        DisclaimerRepository.getInstance().getDisclaimerAgreedInfo();


            if (!responseBody.isNetworkError() && responseBody.getHttpResultCode() == HttpResultCode.SUCCESS  && responseBody.getResponseBody() != null) {
                GetDisclaimerAgreedInfoEntry data = responseBody.getResponseBody();

                // Both fields are decrypted with the same ivStr from the response.
                String result = AesGcmDecryptor.decryptWithKeyPrefix(data.agreed, data.ivStr, DeviceUtil.getUserName());
                String countryName = AesGcmDecryptor.decryptWithKeyPrefix(data.agreedCountryCode, data.ivStr, DeviceUtil.getUserName());

                Logger2.logError("result " + result + ", "+countryName, LOG_TAG);

                // "FALSE" or "False" also stop the chain, and the decrypted country name is what
                // the view shows.
                if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase("false")){

                    if (getView() != null) {
                        getView().showMessage(countryName);
                    }

                    return false;
                }
            }else {
                // Reached on a network error, a non-success code or an empty body. A server error
                // text is shown as a toast. When there is none, the fallback text is only logged,
                // not shown.
                finishRequest();

                String errorMsg = responseBody.getErrorResponseBody();

                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = CommonUtils.getAppString(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                } else if (getView() != null) {
                    getView().showToast(errorMsg);
                }

                Logger2.logError("TM_LOG  REQ_GET_DISCLAIMER : " + errorMsg, LOG_TAG);

                return false;
            }


        } finally {
            finishRequest();
        }

        return true;
    }

    @Override
    public Handler getHandler() {
        return mainHandler;
    }

    @Override
    public void setLoading(boolean isTestTM) {
        notifyFinished();
        getExecutor().execute(teamsDeviceListTask(isTestTM));
    }

    @Override
    public void scrollToBottom() {
        notifyFinished();
        getExecutor().execute(createRecheckTask());
    }

    @Override
    public void refreshList() {
        notifyFinished();
        getExecutor().execute(createRecheckTask());
    }

    @Override
    public void setRefreshing(boolean isTestTM) {
        notifyFinished();
        getExecutor().execute(deviceListTask(isTestTM));
    }

    /**
     * Requests an access token by user id and domain code. On success it clears the stored auth
     * error type, sets the SSO error count to 0, marks the SSO first run as done and dismisses the
     * dialog. A normal run then stores the current time under VACUUM_CHECK_TIME and returns true.
     * A test run (isTestTM) returns false, so the calling chain stops there.
     */
    public final boolean requestAuthMethod(String userId, String domainCode, boolean isTestTM) {

        WebResponse result;

        result = messengerRequests.requestAccessTokenByPair(userId, domainCode);

        // Checked before the result is read, so if the view went away during the request nothing
        // is stored and the chain stops.
        if (getView() == null) {
            return false;
        }

        if (!result.isNetworkError() && result.getHttpResultCode() == HttpResultCode.SUCCESS) {

            String msg = "TM_LOG REQ_GET_PASSWORD_AUTH_METHOD SUCCESS ";
            Logger2.logError(msg, LOG_TAG);
            PolicyManager.getInstance().remove(PreferenceKey.AUTH_ERROR_TYPE);
            int temp_skip_count = 0;
            SecurityPreferences2.getInstance().putValue(ConfigKey.SSO_ERROR_COUNT, temp_skip_count);
            boolean firstSso = (boolean)SsoDataSource.getInstance().getValue(SsoKey.SSO_FIRST_EXCUTE);
            if(!firstSso){
                SsoDataSource.getInstance().putValue(SsoKey.SSO_FIRST_EXCUTE, true);
            }
            if (getView() != null) {
                getView().dismissDialog();
            }

            if (!isTestTM) {
                MessagingModule.getInstance().putValue(PreferenceKey3.VACUUM_CHECK_TIME, System.currentTimeMillis());
            }else{
                return false;
            }
        }else{
            final String tagetFile = "TManager";
            String errorMsg = null;
            if (result.getErrorResponseBody() != null) {
                errorMsg = result.getErrorResponseBody();
            }

            // An error body containing "locked_user" sends the view back instead of showing the
            // error. Any other error, including a null body, goes to showAuthError.
            if(errorMsg != null && errorMsg.contains("locked_user")){
                PresenterView2 view = getView();
                if (view != null) {
                    view.navigateBack();
                }
            }
            else{
                PresenterView2 view = getView();
                if (view != null) {
                    view.showAuthError(errorMsg);
                }
            }
            // The file log is best effort: an exception while writing it is only logged, and the
            // method still returns false.
            try{
                FileLogger logger2 = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                logger2.writeInfo(tagetFile, "TM_LOG Code : " + result.getHttpResultCode()+", msg : "+errorMsg );
            }catch (Exception e){
                Logger2.logError("TM_LOG Exception", tagetFile);
            }
            Logger2.logError("TM_LOG REQ_GET_PASSWORD_AUTH_METHOD ERROR : " + errorMsg, LOG_TAG);

            return false;
        }

        return true;
    }

    /**
     * Queues the Teams re-check chain; showEmptyView does the same.
     */
    @Override
    public void onBackPressed() {
        notifyFinished();
        getExecutor().execute(createSsoRecheckTask());
    }

    public final Runnable createLoginTask(final String clientId, final String domainCode, final boolean isTestTM) {
        return () -> performLogin(clientId, domainCode, isTestTM);
    }

    @Override
    public void showEmptyView() {
        notifyFinished();
        getExecutor().execute(createSsoRecheckTask());


    }

    public final Runnable createRecheckTask() {
        return this::runRecheckFlow;
    }

    public final Runnable createSsoRecheckTask() {
        return this::runSsoRecheckFlow;
    }

    /**
     * Like every method here that queues a task, it calls notifyFinished before execute.
     */
    public final void dispatchLoginAsync(final String clientId, final String domainCode, final boolean isTestTM) {
        notifyFinished();
        getExecutor().execute(createAuthTask(clientId, domainCode, isTestTM));
    }

    public final Runnable createAuthTask(final String clientId, final String domainCode, final boolean isTestTM) {
        return () -> performAuthFlow(clientId, domainCode, isTestTM);
    }
}
