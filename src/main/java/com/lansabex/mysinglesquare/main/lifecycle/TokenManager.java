/*
 * Decides how the app reacts when the server rejects its login session, and keeps one shared state
 * for this through the synchronized getInstance. Refresh-token replies arrive on refreshHandler,
 * which classifies the error text and stores an AuthErrorType value in PolicyManager under
 * AUTH_ERROR_TYPE. It then shows an invalid-user, change-password or expired-password bottom sheet
 * on the attached activity, and handleAuthError can show the same sheet later from the stored
 * value. Every show method returns early unless attachActivity has set an activity and no matching
 * onActivityDestroy has run since. Confirming the invalid-user sheet starts ClearAllDataTask,
 * whose onActivityFinished callback restarts the app.
 */
package com.lansabex.mysinglesquare.main.lifecycle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.http.HttpQueueManager;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.lifecycle.login.password.ChangePasswordActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.IndividualLogInUiActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.SSOLoginGreetingActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import unnamed.AesCipherUtil;
import unnamed.ClearAllDataTask;
import unnamed.FileLogger;
import unnamed.LoadingDialog2;
import unnamed.AppVariant;
import unnamed.SessionManager;
import unnamed.ConfigKey;
import unnamed.ChatRoomCryptoApi;
import unnamed.ConfigManager;
import unnamed.FeatureGate;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MigratoryUtils;
import unnamed.ModuleManager;
import unnamed.ModuleRegistry;
import unnamed.PolicyKey2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.SecurityPreferences2;
import unnamed.ToastUtil;

/**
 * 기능 : 앱 전체 토큰정책 관리 클레스
 * 토큰상태 확인
 * 비밀번호 변경처리 확인
 */
public class TokenManager extends FragmentActivity implements ClearAllDataTask.ActivityFinishedListener {
    /**
     * Kinds of authentication error. The string value, not the constant name, is written to
     * PolicyManager and compared in handleAuthError, so changing a value stops earlier stored
     * entries from matching.
     */
    public enum AuthErrorType{
        PASSWORD_EXPIRE("password_expire"),   //처리대상 : 비밀번호 변경
        PASSWORD_CHANGE("password_change"),   //처리대상 : 재로그인
        INVALID_USER("invalid_user"),         //처리대상 : 재로그인
        /**
         * Stored for replies that contain "unverified_user"; handleAuthError and the handler both
         * treat it like INVALID_USER.
         */
        EMAIL_INVALID_USER("email_invalid_user");

        private String value;
        private AuthErrorType(String value) {
            this.value = value;
        }
        public String getValue() {
            return value;
        }
    }

    /**
     * Activity that dialogs and screen launches use. Only attachActivity sets it, and only
     * onActivityDestroy clears it, when the same activity is destroyed.
     */
    private Activity activity;
    /**
     * True after the attached activity is destroyed. Show methods and onActivityFinished do
     * nothing while it is set, and attachActivity resets it.
     */
    private boolean destroyed;
    /**
     * attachActivity sets this, and onEventBusTokenRefresh ignores events while it is true. It is
     * cleared on a successful reply, on an error text that matches no known case, on a
     * password-change result and on any activity destroy. A matched error leaves it set.
     */
    private boolean authInProgress; //다중 요청 차단 변수 (토큰 만료후 두번이상 발생시 구분 변수)
    /**
     * Invalid-user sheet. It is kept so onActivityDestroy and onInvalidDialogOk can dismiss it.
     */
    private MessageBottomSheetDialog invalidDialog = null;
    /**
     * Holds either the change-password sheet or the expired-password sheet, so showing one of them
     * dismisses and replaces the other.
     */
    private MessageBottomSheetDialog expireDialog = null;
    private ILifeCycleModule lifeCycleModule;
    /**
     * Loading dialog shown while data is cleared. showWaitDialog creates it on first use and
     * dismissWaitDialog drops it.
     */
    private LoadingDialog2 waitDialog;
    private final String tag = TokenManager.class.getSimpleName();
    /**
     * Lazily created shared instance. All callers share the fields above through it.
     */
    private static TokenManager instance;

    /**
     * Refresh Token 요청에 대한 결과처리를 위한 핸들러함수
     * 결과에 따라 로그만남기거나 (정상) 에러 다이얼로그가 보여 진다
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 토큰 갱신 요청에 대한 응답처리
                case 1:
                    // msg.obj must be a BlueHttpTextResponseEntry. A null entry is ignored, and
                    // authInProgress then stays true.
                    BlueHttpTextResponseEntry resultEntry = (BlueHttpTextResponseEntry) msg.obj;
                    if (resultEntry != null) {
                        // 정상처리
                        if (resultEntry.isConnectionSuccess() && resultEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                            authInProgress = false;
                            Logger2.logError("TM_LOG REQ_REFRESH_TOKEN Response Success", tag);
                            //UI Bottom Tab Menu Show 판단
                            if(FeatureGate.isCloudHosted() && MigratoryUtils.shouldShowWorkspaceTab()){
                                //Team Work 스페이스 설정정보 가져오기 요청
                                ModuleRegistry.getInstance().getLifecycleModule().requestRefreshToken(refreshHandler, 2);
                            }
                        // 오동작처리
                        } else {
                            // A null error object skips all handling and leaves authInProgress
                            // set.
                            String errorObject = (String) resultEntry.getHttpResponseErrorObject();
                            if (errorObject != null) {
                                //LOG
                                try {
                                    // An encrypted copy goes to Logger2 and the plain text goes to
                                    // the lifecycle file log. Any exception from this logging is
                                    // caught, so the classification below still runs.
                                    String encrypt = AesCipherUtil.encrypt(errorObject);
                                    Logger2.logError("TM_LOG Response : : [[[[[[[[[" + encrypt + "]]]]]]]]]", tag);
                                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Response : " + errorObject);
                                } catch (Exception e) {
                                    Logger2.logError("Show Auth Dialog Exception", "TM_LOG");
                                }
                                //ERROR
                                if (errorObject.contains("expired_password")) {
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.PASSWORD_EXPIRE.getValue());
                                    showExpireDialog();
                                } else if (errorObject.contains("invalid_grant")) {
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.PASSWORD_CHANGE.getValue());
                                    showChangePasswordDialog();
                                } else if (errorObject.contains("invalid_user")) {
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.INVALID_USER.getValue());
                                    showInvalidDialog();
                                }  else if (errorObject.contains("unverified_user")) {
                                    //이메일 인증 유저일 경우 처리 추가
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.EMAIL_INVALID_USER.getValue());
                                    showInvalidDialog();
                                }else{
                                    // An unrecognised error only clears the flag, so the next
                                    // refresh event can send a new request.
                                    authInProgress = false;
                                }
                            }
                        }
                    }
                    break;

                //Team Workspace 설정 요청에 대한 응답처리
                case 2:
                    // Same handling as case 1, but a success here chains no further request.
                    BlueHttpTextResponseEntry resultTeamsEntry = (BlueHttpTextResponseEntry) msg.obj;
                    if (resultTeamsEntry != null) {
                        if(resultTeamsEntry.isConnectionSuccess() && resultTeamsEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                            authInProgress = false;
                            Logger2.logError("TM_LOG REQ_REFRESH_TOKEN_TEAMS Response Success", tag);
                        }
                        // 오동작 처리
                        else {
                            String errorsObject = (String) resultTeamsEntry.getHttpResponseErrorObject();
                            if (errorsObject != null) {
                                //LOG
                                try {
                                    String encrypt = AesCipherUtil.encrypt(errorsObject);
                                    Logger2.logError("TM_LOG Response REQ_REFRESH_TOKEN_TEAMS: : [[[[[[[[[" + encrypt + "]]]]]]]]]", tag);
                                    new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Response : " + errorsObject);
                                } catch (Exception e) {
                                    Logger2.logError("Show Auth Dialog Exception", "TM_LOG");
                                }
                                //ERROR
                                if (errorsObject.contains("expired_password")) {
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.PASSWORD_EXPIRE.getValue());
                                    showExpireDialog();
                                } else if (errorsObject.contains("invalid_grant")) {
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.PASSWORD_CHANGE.getValue());
                                    showChangePasswordDialog();
                                } else if (errorsObject.contains("invalid_user")) {
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.INVALID_USER.getValue());
                                    showInvalidDialog();
                                } else if (errorsObject.contains("unverified_user")) {
                                    //이메일 인증 유저일 경우 처리 추가
                                    PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.EMAIL_INVALID_USER.getValue());
                                    showInvalidDialog();
                                } else {
                                    authInProgress = false;
                                }
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Synchronized, so two threads calling it at once cannot create two instances.
     */
    public static synchronized TokenManager getInstance(){
        if(instance == null){
            instance = new TokenManager();
        }
        return instance;
    }

    /**
     * 토큰 유효성 검사 동작
     * @param activity : 현재 Activity 을 받아서 위에서 띄울수 있는 다이얼로그들을 Show 한다
     */
    public void handleAuthError(Activity activity) {
        // Shows again an error stored earlier, for example when a new activity asks for it. A null
        // or empty stored value means no error, and nothing is attached or shown.
        String authError = (String) PolicyManager.getInstance().get(PreferenceKey.AUTH_ERROR_TYPE);

        if (authError == null || TextUtils.isEmpty(authError)) {
            Logger2.logError("TM_LOG Do Auth - No Error", tag);
        }
        else {
            // Each matching branch attaches the given activity first, because every show method
            // returns when activity is null or destroyed is set.
            if (AuthErrorType.PASSWORD_CHANGE.getValue().equals(authError)) {
                attachActivity(activity);
                showChangePasswordDialog();
            }
            else if (AuthErrorType.PASSWORD_EXPIRE.getValue().equals(authError)) {
                attachActivity(activity);
                showExpireDialog();
            }
            else if (AuthErrorType.INVALID_USER.getValue().equals(authError) ||
                    AuthErrorType.EMAIL_INVALID_USER.getValue().equals(authError)) {
                attachActivity(activity);
                showInvalidDialog();
            }
            else {
                // An unknown stored value is only logged and is not removed from PolicyManager.
                Logger2.logError("TM_LOG Do Auth - Invalid", tag);
            }
        }
    }

    /**
     * Activity 파기 처리
     * 1. 다이얼로그들도 파기처리
     * 2. Activity 를 안고 있기 떄문
     * @param activity
     */
    public void onActivityDestroy(Activity activity) {
        try {
            // authInProgress is cleared for any destroyed activity. Dialogs and the activity
            // reference are released only when it is the attached one. A null argument while an
            // activity is attached throws inside equals, and the outer catch then leaves every
            // field unchanged.
            boolean isSameActivity = false;
            if (this.activity != null) {
                isSameActivity = activity.equals(this.activity);
                Logger2.logError("TM_LOG Destory - Same Activity : " + isSameActivity, tag);
            }

            //other Activity 정상종료시점 인증시도에 대한 초기화 처리함.
            authInProgress = false;
            if (isSameActivity) {
                // From here on, replies that reach the handler log but show nothing until
                // attachActivity runs again.
                destroyed = true;
                dismissWaitDialog();
                try {
                    if (invalidDialog != null) {
                        invalidDialog.dismiss();
                    }
                    if (expireDialog != null) {
                        expireDialog.dismiss();
                    }
                } catch (Exception e) {
                    Logger2.logError("TM_LOG Destory Exception ", tag);
                }
                // The fields are nulled even if dismiss threw, so the destroyed activity is not
                // kept through its dialogs.
                invalidDialog = null;
                expireDialog = null;
                this.activity = null;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("TM_LOG Destory Error", tag);
            }
        }
    }

    /**
     * 재로그인을 수행할경우 가지고 있던 베이스 값들을 모두 지워서 로그인 하도록 한다
     */
    private void clearAllData(){
        // Needs a non-null activity, because it reads its resources for the wait message.
        Logger2.logError("TM_LOG doClearData", tag);
        showWaitDialog(activity.getResources().getString(R.string.setting_webview_please_wait));
        try {
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Do Clear Data");
        } catch (Exception e) {
            Logger2.logError("TM_LOG Do Clear Data Exception", "TM_LOG");
        }
        // The task starts only if none is already running. A repeated call still shows the wait
        // dialog but starts no second task. When the task finishes it calls back
        // onActivityFinished on this object, which is its listener.
        if (!ClearAllDataTask.isRunning()) {
            Logger2.logError("TM_LOG Start clear all data task", tag);
            new ClearAllDataTask(activity, this).execute();
        }
    }

    /**
     * change Password 完了
     * 初期化、インスタンス復旧
     * @param activity
     */
    public void onPasswordChangeResult(Activity activity) {
        // The activity parameter is only logged.
        Logger2.logError("TM_LOG Result - Activity : " + activity, tag);
        authInProgress = false;
        // Removing the stored type stops handleAuthError from showing a dialog again. The SSO
        // error counter is also reset to 0.
        PolicyManager.getInstance().remove(PreferenceKey.AUTH_ERROR_TYPE);
        SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT,0);
        // Only the expire or change sheet is dismissed. invalidDialog is left as it is.
        if (expireDialog != null) {
            try {
                expireDialog.dismiss();
            } catch (Exception e) {
                Logger2.logError("TM_LOG Result Dismiss Exception ", tag);
            }
        }
        expireDialog = null;
    }

    /**
     * lock 상태가 아니면 Invalid 다이얼로그를 표시한다
     * @param activity
     */
    public void onEventBusInvalidUser(Activity activity) {
        // lock이 걸려있는 상태일 때는 동작하지 않는다.
        try {
            // When the lifecycle module reports the lock as both enabled and shown, the event is
            // dropped. If the check throws, the method goes on and shows the dialog anyway.
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            if (lifeCycleModule.getLockEnable() && lifeCycleModule.getShowLock()) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("TM_LOG Event Bus Token : Lock", tag);
                }
                return;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("TM_LOG Event Bus Token : Lock Check Error", tag);
            }
        }

        // Unlike onEventBusTokenRefresh, authInProgress does not block this path; it is only
        // logged.
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("TM_LOG Event Bus Token : " + authInProgress, tag);
        }
        attachActivity(activity);
        showInvalidDialog();
    }

    /**
     * Request Refresh 토큰 최초 요청하는 함수
     * @param activity
     */
    public void onEventBusTokenRefresh(Activity activity) {
        // lock이 걸려있는 상태일 때는 동작하지 않는다.
        try {
            // Same lock check as onEventBusInvalidUser. A failure in the check lets the refresh go
            // ahead.
            lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            if (lifeCycleModule.getLockEnable() && lifeCycleModule.getShowLock()) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("TM_LOG Event Bus Token : Lock", tag);
                }
                return;
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("TM_LOG Event Bus Token : Lock Check Error", tag);
            }
        }


        if (Logger2.isErrorEnabled()) {
            Logger2.logError("TM_LOG Event Bus Token : " + authInProgress, tag);
        }
        // Only the first event runs. attachActivity sets authInProgress, so later refresh events
        // are ignored until a reply or a destroy clears it.
        if(!authInProgress) {
            attachActivity(activity);

            String authError = (String)PolicyManager.getInstance().get(PreferenceKey.AUTH_ERROR_TYPE);
            if (authError != null) {
                String encrypt = AesCipherUtil.encrypt(authError);
                Logger2.logError("TM_LOG Event Bus Token : [[[[[[[[[" + encrypt + "]]]]]]]]]", tag);
            }

            //password change 가 아닌 경우에만 Queue Reset
            if (!AuthErrorType.PASSWORD_CHANGE.getValue().equals(authError)) {
                HttpQueueManager.getInstance().resetAllQueue();
            }
            if (CallEventListener.getInstance().isCallActive()) {
                CallEventListener.getInstance().disconnect2();
            }

            // Outside SSO mode, a refresh request is sent. ExternalBottomNavigationMainActivity
            // gets the workspace request with reply code 2, and every other activity gets the
            // lifecycle module request with code 1.
            if(!lifeCycleModule.isSSOMode()) {
                if(activity instanceof ExternalBottomNavigationMainActivity){
                    ModuleRegistry.getInstance().getLifecycleModule().requestRefreshToken(refreshHandler, 2);
                }else{
                    lifeCycleModule.requestRefreshToken(refreshHandler, 1);
                }
            } else {
                // In SSO mode no request is sent. PASSWORD_CHANGE is stored at once and the
                // change-password flow is shown.
                PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.PASSWORD_CHANGE.getValue());
                showChangePasswordDialog();
            }
            // Runs on both paths after the request is sent or the dialog is shown. The security
            // module may be null, in which case this step is skipped.
            ChatRoomCryptoApi chatRoomCryptoApi = ModuleManager.getInstance().getSecurityModule();
            if (chatRoomCryptoApi != null) {
                chatRoomCryptoApi.removeNetworkAndAuthKey(false);
            }
        }
    }

    /**
     * 메인 Activity 인 경우에만 Invalid 다이얼로그를 표시한다
     * @param activity
     */
    public void onEventBusAuth(Activity activity) {

        Logger2.logError("TM_LOG Event Bus Auth", tag);
        // Only the two main navigation activities store INVALID_USER and show the sheet. For any
        // other activity the event is only logged and nothing is stored.
        if ((activity instanceof BottomNavigationMainActivity) ||
            (activity instanceof ExternalBottomNavigationMainActivity)) {
            Logger2.logError("TM_LOG Event Bus Auth MA", tag);
            PolicyManager.getInstance().put(PreferenceKey.AUTH_ERROR_TYPE, AuthErrorType.INVALID_USER.getValue());
            attachActivity(activity);
            showInvalidDialog();
        } else {
            Logger2.logError("TM_LOG Event Bus Auth OtherA" + activity, tag);
        }
    }

    /**
     * Must run before any show method. It sets the activity, clears destroyed, marks an
     * authentication in progress and refreshes lifeCycleModule, which showChangePasswordDialog
     * later reads.
     */
    private void attachActivity(Activity act) {
        destroyed = false;
        this.activity = act;
        authInProgress = true;

        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if(Logger2.isVerboseEnabled()){
            Logger2.logWarning("mActivity : " + this.activity, tag);
        }
    }

    /**
     * Invalid 얘러 설명 하단으로 노출하기 위한 다이얼로그 show 처리
     */
    private void showInvalidDialog() {
        Logger2.logError("TM_LOG Show Invalid Dialog A : " + activity + ", D : " + destroyed, tag);
        // Without a live attached activity nothing is shown and no dialog is built.
        if (destroyed || activity == null) {
            return;
        }
        try {
            // Any expire or change sheet is dismissed first, so only one authentication sheet is
            // visible.
            if (expireDialog != null) {
                expireDialog.dismiss();
                expireDialog = null;
            }
            //이미 표시된 다이얼로그가 있는지 판단하는 로직 추가
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // The fragment manager is checked by tag, so a sheet already on screen is not added
            // twice, even if invalidDialog points to another instance. The same tag is used when
            // showing it below.
            if (fragmentManager.findFragmentByTag("mUserUnauthorizedDialog") != null &&
                fragmentManager.findFragmentByTag("mUserUnauthorizedDialog").isAdded()) {
                Logger2.logError("TM_LOG Show Invalid Dialog is already ADDED : " +
                    fragmentManager.findFragmentByTag("mUserUnauthorizedDialog"), tag);
                return;
            }
            //Error Message 표시 다이얼로그 Show
            invalidDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            //attention
            invalidDialog.setTitleResId(com.lansabex.docviewer.R.string.pop_up_attention);
            invalidDialog.setFooterResId(R.string.lifecycle_dilaog_user_id_already_use);
            invalidDialog.setLockScreenFlag(false);
            invalidDialog.setScrollable(false);
            invalidDialog.setCancelable(false);
            // OK clears all local data through onInvalidDialogOk.
            invalidDialog.setOkButton(activity.getResources().getString(com.lansabex.docviewer.R.string.dialog_ok), (dialog, which) -> onInvalidDialogOk(dialog, which));
            // The dialog is built and stored even when this guard stops it from being shown.
            if (!activity.isFinishing() && !ClearAllDataTask.isRunning()) {
                invalidDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "mUserUnauthorizedDialog");
            }
        } catch (Exception e) {
            Logger2.logError("TM_LOG Show Invalid Exception", tag);
        }
    }

    /**
     * Change Password Popup 표시 처리
     */
    private void showChangePasswordDialog(){
        Logger2.logError("TM_LOG Show Change Dialog A : " + activity + ", D : " + destroyed, tag);
        if (destroyed || activity == null) {
            return;
        }

        try{
            Logger2.logError("TM_LOG Show Change OK", tag);
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Show Change OK");
        }catch(Exception e){
            Logger2.logError("Show Change OK Exception", "TM_LOG");
        }

        boolean SsoInstalled = false;
        try {
            // The SSO agent counts as installed only if its package is found and its versionCode
            // is above the fixed threshold. A missing package throws NameNotFoundException and
            // leaves the flag false.
            PackageInfo packageInfo = CommonApplication.getAppContext().getPackageManager().getPackageInfo("com.lansabex.sso.agent", 0);
            if ((packageInfo != null) && (packageInfo.versionCode > 180316)) {
                SsoInstalled = true;
            } else {
                SsoInstalled = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            SsoInstalled = false;
        }

        //패스워트 변경
        if ((SsoInstalled) && (SessionManager.isSsoAccessTokenEnabled())) {
            Logger2.logError("notShowPWchangePopup",tag);
            if (SessionManager.isSsoAccessTokenEnabled() && ("YES".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_MOBILE_SSO.name())))) {
                Logger2.logError("TM_LOG SSO Start", tag);
                Intent intent = new Intent(activity, SSOLoginGreetingActivity.class);
                intent.putExtra("disable_back", true);
                intent.putExtra("sso_auto_start", true);
                // Request code 1001 returns its result to the attached activity's
                // onActivityResult, not to this class.
                activity.startActivityForResult(intent, 1001);
            } else {
                Logger2.logError("TM_LOG Auth Start", tag);
                Intent intent2 = new Intent(activity, IndividualLogInUiActivity.class);
                intent2.putExtra("disable_back", true);
                activity.startActivityForResult(intent2, 1001);
            }
        }else {
            //Error Message 표시 다이얼로그 Show
            try{
                if (expireDialog != null) {
                    expireDialog.dismiss();
                    expireDialog = null;
                }

                // lifeCycleModule comes from the last attachActivity call. The email id is shown
                // in the sheet title.
                String emailId = lifeCycleModule.getEmailId();
                expireDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                expireDialog.setTitle(activity.getResources().getString(R.string.pop_up_id,emailId));
                expireDialog.setFooterText(CommonApplication.getAppContext().getResources().getString(R.string.lifecycle_auth_noti_password_expired));//* 비밀번호 유효기간 만료. 초기띄움
                expireDialog.setLockScreenFlag(false);
                expireDialog.setScrollable(false);
                expireDialog.setCancelable(false);
                expireDialog.setOkButton(activity.getResources().getString(com.lansabex.docviewer.R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is read when the button is clicked, so if the activity has
                        // been destroyed by then, no login screen is launched.
                        if (activity != null) {
                            try{
                                Logger2.logError("TM_LOG Show Change OK", tag);
                                new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Show Change OK");
                            }catch(Exception e){
                                Logger2.logError("Show Change OK Exception", "TM_LOG");
                            }
                            // Same choice of login screen as the path above that opens without a
                            // sheet.
                            if (SessionManager.isSsoAccessTokenEnabled() && ("YES".equalsIgnoreCase(ConfigManager.getInstance().getValue(PolicyKey2.ENABLE_MOBILE_SSO.name())))) {
                                Logger2.logError("TM_LOG SSO Start", tag);
                                Intent intent = new Intent(activity, SSOLoginGreetingActivity.class);
                                intent.putExtra("disable_back", true);
                                intent.putExtra("sso_auto_start", true);
                                activity.startActivityForResult(intent, 1001);
                            } else {
                                Logger2.logError("TM_LOG Auth Start", tag);
                                Intent intent = new Intent(activity, IndividualLogInUiActivity.class);
                                intent.putExtra("disable_back", true);
                                activity.startActivityForResult(intent, 1001);
                            }
                        }
                        if (expireDialog != null) {
                            Logger2.logError("TM_LOG Show PW Change Dismiss", tag);
                            expireDialog.dismiss();
                        }
                        expireDialog = null;
                    }
                });
                // Shown under the class's simple name as its tag, so the duplicate check in
                // showInvalidDialog does not see this sheet.
                if (!activity.isFinishing() && !ClearAllDataTask.isRunning()) {
                    expireDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
                }
            }catch (Exception e) {
                Logger2.logError("TM_LOG Show Invalid PW Exception", tag);
            }
        }
    }

    private void showExpireDialog(){
        Logger2.logError("TM_LOG Show Expire Dialog A : " + activity + ", D : " + destroyed, tag);
        // Same guard as the other show methods: there must be an attached activity that has not
        // been destroyed.
        if (destroyed || activity == null) {
            return;
        }
        // 기존 표시되어 있는 다이얼로그가 있는경우
        if (expireDialog != null) {
            try {
                expireDialog.dismiss();
            } catch (Exception e) {
                Logger2.logError("TM_LOG Show Invalid Dismiss Exception", tag);
            }
            expireDialog = null;
        }
        //Error Message 표시 다이얼로그 Show
        expireDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        expireDialog.setTitle(activity.getResources().getString(R.string.chat_alert));
        expireDialog.setFooterText(CommonApplication.getAppContext().getResources().getString(R.string.password_expired_message));
        expireDialog.setLockScreenFlag(false);
        expireDialog.setScrollable(false);
        expireDialog.setCancelable(false);
        // The button label says finish app. What happens depends on AppVariant below.
        expireDialog.setOkButton(activity.getResources().getString(R.string.auth_btn_finishapp), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (expireDialog != null) {
                        expireDialog.dismiss();
                    }
                } catch (Exception e) {
                    Logger2.logError("TM_LOG Show Invalid Dismiss Exception", tag);
                }
                //Display Version J 인 경우, 비밀번호 변경 화면으로 이동 (다른 버전에서는 모두 앱종료 처리 유지)
                if (AppVariant.featureFlagJ) {
                    Intent changeActivity = new Intent(activity, ChangePasswordActivity.class);
                    changeActivity.putExtra("loginId", (String)SecurityPreferences2.getInstance().get(ConfigKey.EMAIL_ID));
                    activity.startActivityForResult(changeActivity, 3);
                } else if (activity != null) {
                    try{
                        Logger2.logError("TM_LOG Show Expire Finish", tag);
                        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Show Expire OK");
                    }catch(Exception e){
                        Logger2.logError("Show Expire OK Exception", "TM_LOG");
                    }
                    // Otherwise the app leaves the screen in order: the task moves to the back,
                    // then the whole affinity finishes, falling back to finishing just this
                    // activity if that throws, and then the process is killed.
                    activity.moveTaskToBack(true);
                    try {
                        ActivityCompat.finishAffinity(activity); //혹시 모를 error에 대한 try/catch
                    } catch (Exception e) {
                        Logger2.logError("TM_LOG Show Expire Finish Exception", tag);
                        activity.finish();
                    }
                    ProfileRestoreHelper.killAppProcess();
                }
                expireDialog = null;
            }
        });

        try {
            // The sheet is not shown while the activity is finishing or a data clear is running.
            if (!activity.isFinishing() && !ClearAllDataTask.isRunning()) {
                expireDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
            }
        } catch (Exception e) {
            Logger2.logError("TM_LOG Show Invalid Exception", tag);
        }
    }

    /**
     * 가지고 있는 데이터 모두 삭제되면 다시 토큰 정책을 위해서 로그인 화면을 새로 구동하도록 한다
     * @param success
     */
    @Override
    public void onActivityFinished(boolean success) {
        // Callback from ClearAllDataTask. The result is dropped if the attached activity was
        // destroyed while the task ran.
        Logger2.logError("TM_LOG Finish - Success : " + success + ", A : " + activity + "D :" + destroyed, tag);

        if (destroyed || activity == null) {
            return;
        }

        dismissWaitDialog();
        // On success the app is killed and started again from the attached activity. On failure a
        // deduplicated toast is shown and authInProgress stays set.
        if (success) {
            ProfileRestoreHelper.killAndStartApp(activity);
        } else {
            ToastUtil.showResToastDedup(activity, R.string.failed);
        }
    }


    /**
     * 가지고 있는 데이터 제거 상황 관련된 동작
     */
    private void showWaitDialog(String msg) {
        // The message is applied only when the dialog is created. Showing an existing dialog again
        // keeps its earlier message.
        if (waitDialog == null) {
            waitDialog = new LoadingDialog2(activity);
            waitDialog.setMessage(msg);
            waitDialog.show(activity);
        }else{
            waitDialog.show(activity);
        }
    }

    private void dismissWaitDialog() {
        // Nulling the field lets the next showWaitDialog create a fresh dialog with a new message.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    private void onInvalidDialogOk(DialogInterface dialog, int which) {
        try{
            new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG).writeInfo("TM_LOG","Show Invalid Button Click");
        }catch(Exception e){
            Logger2.logError("TM_LOG Show Invalid Button Click Exception", "TM_LOG");
        }
        // The data clear starts before the sheet is dismissed. clearAllData reads the attached
        // activity's resources, so it relies on that activity still being set.
        clearAllData();
        if (invalidDialog != null) {
            invalidDialog.dismiss();
            invalidDialog = null;
        }
    }
}
