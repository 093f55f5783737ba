/*
 * Runs chains of lifecycle server requests on a background executor and reports their results to a
 * ContactListView. Each chain links boolean request calls with &&, so the first failed step skips
 * the remaining steps and no completion callback fires. Several public triggers share the same two
 * chains: device registration and the Teams-only variant. The longer chains add token, policy and
 * version lookups before them. getView returns null for an unavailable view, so the code checks it
 * again before every use.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.GetOtpAuthMethodEntry;
import com.lansabex.common.entry.lifecycle.GetOtpAuthMethodListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.util.ArrayList;

/**
 * Each public trigger calls notifyFinished() on the caller's thread and hands the work to the
 * executor. Every task ends in finishRequest() inside finally, so begins and finishes stay paired
 * even when a request throws.
 */
public class OtpAuthMethodPresenter extends LifecycleRequestHandler implements PresenterView {
    public static final String TAG = "l43";

    /**
     * Only message code 23 is handled, and it goes to handleUpgradeMessage; other codes are
     * ignored. getHandler exposes this main-thread handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 23 :
                    handleUpgradeMessage(msg);
                    break;
            }
        }
    };

    public OtpAuthMethodPresenter(BaseView listener) {
        super(listener);
    }

    /**
     * hideProgress, showEmptyState and clearInput all start the registration chain, while
     * dismissKeyboard and refreshList start the Teams variant.
     */
    @Override
    public void hideProgress() {
        notifyFinished();
        getExecutor().execute(buildRegistrationCheckTask());
    }

    @Override
    public void dismissKeyboard() {
        notifyFinished();
        getExecutor().execute(buildSecondaryCheckTask());
    }

    @Override
    public void showEmptyState() {
        notifyFinished();
        getExecutor().execute(buildRegistrationCheckTask());
    }

    @Override
    public void refreshList() {
        notifyFinished();
        getExecutor().execute(buildSecondaryCheckTask());
    }

    /**
     * The flag is captured in the task, as setLoading does for the Teams device-list task.
     */
    @Override
    public void setInputEnabled( boolean enabled ) {
        notifyFinished();
        getExecutor().execute(deviceListTask(enabled));
    }

    /**
     * Returns null when the view reports itself unavailable. Each call checks again, which is why
     * callers re-test getView() != null right before using it.
     */
    @Override
    public ContactListView getView() {
        ContactListView view = ( ContactListView ) super.getView();
        if (view != null) {
            if (view.isViewAvailable() == false)
                return null;
        }
        return view;
    }

    /**
     * showDialog only fetches the auth method list, while showToast runs the full token, agreement
     * and registration chain with the same two arguments.
     */
    @Override
    public void showDialog( String accessToken, String customerCode ) {
        notifyFinished();
        getExecutor().execute(buildFetchTask(accessToken, customerCode));
    }

    @Override
    public void showToast( String accessToken, String customerCode ) {
        notifyFinished();
        getExecutor().execute(buildVerificationTask(accessToken, customerCode));
    }

    /**
     * A null or empty message1 starts nothing, not even notifyFinished().
     */
    @Override
    public void showAlert( String message1, String buttonDismiss ) {
        if (TextUtils.isEmpty(message1) == false)
            startOtpVerification(message1, buttonDismiss);
    }

    public final void startOtpVerification(String otpMethodType, String otpMethodValue) {
        notifyFinished();
        getExecutor().execute(buildOtpVerificationTask(otpMethodType, otpMethodValue));
    }

    @Override
    public Handler  getHandler() { return mainHandler;  }

    @Override
    public void setLoading(boolean loading ) {
        notifyFinished();
        getExecutor().execute( teamsDeviceListTask(loading));
    }

    /**
     * The Teams steps run only when the workspace tab is shown, and only after a success so far;
     * because result is true at that point, assigning their outcome directly keeps the chain
     * intact. onRefreshComplete fires only when every step succeeds.
     */
    @Override
    public  void onDevicesDeregistered() {
        boolean result = requestRegisterDevice();

        if( result && MigratoryUtils.shouldShowWorkspaceTab() )
            result = requestTeamsRegisterDevice(); // 팀즈 디바이스 리스트 요청

        result = result && requestMyInfo();

        if( result && MigratoryUtils.shouldShowWorkspaceTab() )
            result = requestTeamsMyInfo(); // 팀즈 myInfo 요청

        result = result && requestContactGroup();
        if(result && getView() != null)
            getView().onRefreshComplete();
    }

    @Override
    public void onTeamsDevicesDeregistered() {
        // With the workspace tab hidden, the Teams registration step counts as success, so the
        // chain starts at requestMyInfo.
        boolean result = !MigratoryUtils.shouldShowWorkspaceTab() || requestTeamsRegisterDevice();

        result = result && requestMyInfo();

        if( result && MigratoryUtils.shouldShowWorkspaceTab() )
            result = requestTeamsMyInfo();

        result = result && requestContactGroup();
        if(result && getView() != null)
            getView().onRefreshComplete();
    }

    /**
     * The network call is made before the view check, so the request still goes out when the view
     * is gone and its result is then dropped. On failure the view gets the error body, which may
     * be null; on success it gets the mapped list.
     */
    public final void requestAuthMethodList( String accessToken, String customerCode) {
        WebResponse<GetOtpAuthMethodListEntry> response = ServerApiClient.getInstance().fetchOtpAuthMethods(accessToken, customerCode);

        if ( getView() == null )
            return;

        if ( response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS ) {
            String errBody = null;
            if (response.getErrorResponseBody() != null)
                errBody = response.getErrorResponseBody();

            if ( getView() != null )
                getView().onAuthMethodError( errBody );
        } else {
            Logger2.logError( "TM_LOG REQ_GET_OTP_AUTH_METHOD SUCCESS ", TAG );
            if ( getView() != null ) {
                ArrayList<OtpMethod> contactItems = toAuthMethodItems(response.getResponseBody().otpAuthenticationMethodList);
                getView().onContactsReceived( contactItems );
            }
        }
    }

    /**
     * Each server entry becomes one OtpMethod with its last flag set to true, in the server's
     * order; an empty list yields an empty result.
     */
    public final ArrayList<OtpMethod> toAuthMethodItems(ArrayList<GetOtpAuthMethodEntry> authMethods ) {
        ArrayList<OtpMethod> contactItems = new ArrayList<>();
        for ( final GetOtpAuthMethodEntry entry : authMethods ) {
            contactItems.add( new OtpMethod(entry.type, entry.code,  entry.value, true ) );
        }
        return contactItems;
    }

    /**
     * Builders return lambdas so that the chain runs on the executor thread, and each private
     * runner wraps its chain in try/finally.
     */
    public final Runnable buildRegistrationCheckTask() {
        return () -> runRegistrationCheck();
    }

    private void runRegistrationCheck() {
        try {
            onDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    public final Runnable buildSecondaryCheckTask() {
        return () -> runSecondaryCheck();
    }


    private void runSecondaryCheck() {
        try{
            onTeamsDevicesDeregistered();
        }finally {
            finishRequest();
        }
    }

    public final Runnable buildFetchTask( String accessToken, String customerCode) {
        return () -> fetchAuthMethods( accessToken, customerCode );
    }

    private void fetchAuthMethods( String accessToken, String customerCode ) {
        try{
            requestAuthMethodList( accessToken, customerCode);
        }finally {
            finishRequest();
        }
    }


    public final Runnable buildVerificationTask( String message1, String buttonDismiss ) {
        return () -> runFullVerification( message1, buttonDismiss );
    }

    /**
     * The two strings reach requestTeamsToken only in workspace mode; otherwise requestDisclaimer
     * runs without them. The steps after that match onDevicesDeregistered.
     */
    private void runFullVerification( String message1, String buttonDismiss ) {
        try{
            boolean result = MigratoryUtils.shouldShowWorkspaceTab() ?
                    // 팀즈계정 토큰 요청
                    requestTeamsToken( message1, buttonDismiss ) &&
                            // 팀즈계정 협약
                            requestTeamsAgreement()
                    : requestDisclaimer();

            result = result && requestRegisterDevice();

            if( result && MigratoryUtils.shouldShowWorkspaceTab() )
                result = requestTeamsRegisterDevice(); // 팀즈 디바이스 리스트 요청

            result = result && requestMyInfo();

            if( result && MigratoryUtils.shouldShowWorkspaceTab() )
                result = requestTeamsMyInfo(); // 팀즈 myInfo 요청

            result = result && requestContactGroup();
            if(result && getView() != null)
                getView().onRefreshComplete();
        }finally {
            finishRequest();
        }
    }

    // 인증요청
    public final Runnable buildOtpVerificationTask(String otpMethodType, String otpMethodValue) {
        return () -> runOtpVerification( otpMethodType, otpMethodValue );
    }

    /**
     * otpMethodType is passed to every lookup. requestAuthMethodList then receives otpMethodType
     * and otpMethodValue as its access-token and customer-code arguments, and it runs only when
     * every lookup succeeds. AppVariant.knoxTeams chooses which app-version check runs.
     */
    private void runOtpVerification(String otpMethodType, String otpMethodValue) {
        try{
            boolean result =
                    // GLD 조회
                    requestGldAddress(otpMethodType)
                            // Feature정책 조회
                            && requestFeaturePolicy(otpMethodType)
                            // 팀즈모드 GLD 조회
                            && requestTeamsGldAddress(otpMethodType)
                            // 팀즈모드 Feature정책 조회
                            && requestTeamsFeaturePolicy(otpMethodType)
                            // SSO Link Signature값을 구한다.
                            && requestLinkSignature()
                            // 앱 버전 정보
                            && (AppVariant.knoxTeams ? requestTeamsAppVersion(otpMethodType) : requestMessengerAppVersion(otpMethodType));

            if(result)
                requestAuthMethodList(otpMethodType, otpMethodValue);
        }finally {
            finishRequest();
        }
    }


    @Override
    public void clearInput() {
        notifyFinished();
        getExecutor().execute(buildRegistrationCheckTask());
    }
}
