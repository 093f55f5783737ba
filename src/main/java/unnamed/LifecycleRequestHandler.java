/*
 * Runs the start-up lifecycle requests for two parallel back ends: a messenger side through
 * messengerRequests and a teams side through teamsRequests. Each request method first sends its
 * network call and then returns false if the weakly held view is gone or detached. A failure goes
 * to a view callback or the log, and a success writes preference or policy state and returns true.
 * A false return can also mean the view was handed a step to show, such as a disclaimer, an
 * agreement or a blocked dialog. The device-list tasks chain a list fetch into a deregister call,
 * end in the abstract deregistered hooks, and call finishRequest in finally.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyEntry;
import com.lansabex.common.entry.lifecycle.GLDFeaturePolicyTeamsEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;
import com.lansabex.common.entry.lifecycle.GLDServerResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAgreementListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionInner;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;
import com.lansabex.common.entry.lifecycle.GetDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.entry.lifecycle.ReqAccessTokenTeamsEntry;
import com.lansabex.common.entry.lifecycle.TeamsGetAppVersionInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.link.LinkActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.model.TeamsRegisterDeviceList;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Subclasses supply only what happens once the old devices are handled; all request and result
 * handling is shared here.
 */
public abstract class LifecycleRequestHandler extends BackgroundExecutorBase {
    /**
     * Tag passed to the log calls in this class, except the upgrade-cancel fallback, which logs
     * under its own tag.
     */
    public static final String logTag = "nu3";

    /**
     * Held weakly so that a pending request does not keep a closed screen alive; within this class
     * it is read only through getView, which also rejects a detached view.
     */
    public final WeakReference<BaseView> viewRef;
    /**
     * Messenger lifecycle module; it supplies the user ID stored after registration and sent for
     * my-info, and the email ID used by the link-signature call.
     */
    public final ILifeCycleModule lifeCycleModule;
    /**
     * Teams lifecycle module; it supplies the user ID stored after teams registration and sent for
     * the teams profile.
     */
    public final ITeamsLifeCycleModule teamsLifeCycleModule;
    /**
     * Used here only to update the install status of the oldest messenger device before it is
     * deregistered.
     */
    public final ContactService messengerLifeCycle;
    /**
     * Used here only to update the install status of the oldest teams device before it is
     * deregistered.
     */
    public final ProfileDataSource teamsLifeCycle;
    /**
     * Client for every messenger-side endpoint called in this class.
     */
    public final WebApiService messengerRequests;
    /**
     * Client for every teams-side endpoint called in this class.
     */
    public final TeamsApiService teamsRequests;

    /**
     * Looks up each module and client singleton once, so the handler keeps whichever instances are
     * current at construction time.
     */
    public LifecycleRequestHandler(BaseView v) {
        viewRef = new WeakReference<>(v);
        lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        teamsLifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        messengerLifeCycle = ModuleManager.getInstance().getBuddyModule();
        teamsLifeCycle = ModuleRegistry.getInstance().getBuddyModule();
        messengerRequests = ServerApiClient.getInstance();
        teamsRequests = TeamsLifeCycleRepository.getInstance();
    }

    /**
     * Registers this device on the messenger side with a null argument. On success it stores the
     * user ID and may turn off instant search. It returns false if the view is gone or the call
     * failed.
     */
    public boolean requestRegisterDevice() {
        WebResponse webResponse = messengerRequests.registerDevice(null);
        BaseView view = getView();

        // The request has already been sent at this point, so false can be returned even when the
        // server did register the device.
        if (view == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        // Only SUCCESS counts here; unlike the contact and device-list calls, NO_CONTENT is
        // treated as a failure.
        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorMsg = "";
            // The view is read again before building the message, so a view that detached in the
            // meantime makes the failure silent apart from the false return.
            if (getView() != null) {
                errorMsg = getView().getRegisterDeviceErrorMessage(webResponse.getErrorResponseBody(), webResponse.getHttpResultCode());
                Logger2.logError("TM_LOG REQ_REGISTER_DEVICE : " + errorMsg, logTag);
            }
            return false;
        }

        Logger2.logError("TM_LOG REQ_REGISTER_DEVICE SUCCESS ", logTag);
        // The user ID is written to BuddyManager only after a successful registration, never on
        // failure.
        BuddyManager.getInstance().put(PrefKey3.PREF_USER_ID, lifeCycleModule.getUserId());

        // The comparison ignores case, so "enter" also switches instant search off; any other
        // value leaves the stored setting unchanged rather than turning it on.
        if (DeviceUtil.getInstantSearchType().equalsIgnoreCase("ENTER")) {
            PolicyManager.getInstance().put(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, false);
        }

        return true;
    }

    /**
     * Teams counterpart of requestRegisterDevice. It writes to TBuddyManager and
     * TeamsPolicyProvider and uses the view's teams error message builder.
     */
    public boolean requestTeamsRegisterDevice() {
        WebResponse webResponse = teamsRequests.registerDevice(null);
        BaseView view = getView();

        if (view == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorMsg = "";
            if (getView() != null) {
                errorMsg = getView().getRegisterErrorMessage(webResponse.getErrorResponseBody(), webResponse.getHttpResultCode());
                Logger2.logError("TM_LOG REQ_TEAMS_REGISTER_DEVICE : " + errorMsg, logTag);
            }
            return false;
        }
        Logger2.logError("TM_LOG REQ_TEAMS_REGISTER_DEVICE SUCCESS ", logTag);

        TBuddyManager.getInstance().put(PrefKey4.PREF_USER_ID, teamsLifeCycleModule.getUserId());

        if (DeviceInfo.getSearchMode().equalsIgnoreCase("ENTER")) {
            TeamsPolicyProvider.getInstance().put(PolicyKey.PRFF_SETTING_INSTANT_SEARCH, false);
        }
        return true;
    }


    /**
     * Fetches contacts and groups. It sets the contact user-guide flag when at least one contact
     * came back, and reports failures through onContactGroupError.
     */
    public boolean requestContactGroup() {
        WebResponse webResponse = messengerRequests.fetchContactsAndGroups();

        BaseView view = getView();

        if (view == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        // NO_CONTENT is accepted as success, in which case the body may be null; that case is
        // handled below.
        if (isNetworkError || (httpResultCode != HttpResultCode.SUCCESS && httpResultCode != HttpResultCode.NO_CONTENT)) {
            // Stays null when the server sent no error body, so onContactGroupError can receive
            // null.
            String errorBody = null;
            if (webResponse.getErrorResponseBody() != null) {
                errorBody = webResponse.getErrorResponseBody();
            }

            if (getView() != null) {
                getView().onContactGroupError(errorBody);
                Logger2.logError("TM_LOG REQ_GET_CONTACT_GROUP : " + errorBody, logTag);
            }
            return false;
        }

        Logger2.logError("TM_LOG REQ_GET_CONTACT_GROUP SUCCESS ", logTag);
        ContactAndGroupEntry response = (ContactAndGroupEntry) webResponse.getResponseBody();

        // A null response or an empty contact list leaves the user-guide flag as it was; the flag
        // is only ever set to true here.
        if (response != null) {
            if (response.contactList != null && response.contactList.size() > 0) {
                BuddyManager.getInstance().put(PrefKey3.PREF_USER_GUIDE_CONTACT, true);
            }
        }
        return true;
    }

    /**
     * Fetches the current user's info for the messenger user ID. On success it clears the
     * need-get-my-profile flag; on failure the flag is left set so the profile can be fetched
     * again.
     */
    public boolean requestMyInfo() {
        WebResponse<BlueHttpTextResponseEntry> webResponse = messengerRequests.fetchTextResponse(lifeCycleModule.getUserId());

        if (getView() == null) {
            return false;
        }
        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = null;
            if (webResponse.getErrorResponseBody() != null) {
                errorBody = webResponse.getErrorResponseBody();
            }

            if (getView() != null) {
                getView().onMyInfoError(errorBody);
                Logger2.logError("TM_LOG REQUEST_GET_MY_INFO : " + errorBody, logTag);
            }
            return false;
        }
        Logger2.logError("TM_LOG REQUEST_GET_MY_INFO SUCCESS ", logTag);
        ProfileRestoreHelper.setNeedGetMyProfile(false);
        return true;
    }

    /**
     * Fetches the teams profile for the teams user ID. Unlike the messenger version, a failure is
     * only logged and no view callback is made.
     */
    public boolean requestTeamsMyInfo() {
        WebResponse webResponse = teamsRequests.getTeamsProfile(teamsLifeCycleModule.getUserId());

        if (getView() == null) {
            return false;
        }
        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            // String concatenation prints a missing error body as the text null.
            Logger2.logError("TM_LOG REQ_GET_TEAMS_MY_INFO : "
                    + (webResponse.getErrorResponseBody() != null ? webResponse.getErrorResponseBody() : null), logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GET_TEAMS_MY_INFO SUCCESS ", logTag);
        return true;
    }

    /**
     * Sends the given device IDs for deregistration on the messenger side. requestDeviceList uses
     * the result: false stops the chain before onDevicesDeregistered.
     */
    public boolean requestDeregisterDevice(long[] deviceIDList) {
        WebResponse webResponse = messengerRequests.fetchTextResponses(deviceIDList);

        if (getView() == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorMsg = "";
            if (getView() != null) {
                errorMsg = getView().getDeregisterErrorMessage(webResponse.getErrorResponseBody());
                Logger2.logError("TM_LOG REQ_DEREGISTER_DEVICE : " + errorMsg, logTag);
            }
            return false;
        }
        Logger2.logError("TM_LOG REQ_DEREGISTER_DEVICE SUCCESS ", logTag);

        return true;
    }

    /**
     * Teams counterpart of requestDeregisterDevice; its result decides whether
     * requestTeamsDeviceList calls onTeamsDevicesDeregistered.
     */
    public boolean requestTeamsDeregisterDevice(long[] deviceIDList) {
        WebResponse webResponse = teamsRequests.getTextResponse(deviceIDList);

        if (getView() == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorMsg = "";
            if (getView() != null) {
                String errorBody = webResponse.getErrorResponseBody();
                errorMsg = getView().getTeamsDeregisterErrorMessage(errorBody);
                Logger2.logError("TM_LOG REQ_DEREGISTER_TEAMS_DEVICE : " + errorMsg, logTag);
            }
            return false;
        }

        Logger2.logWarning("REQ_DEREGISTER_TEAMS_DEVICE SUCCESS ", logTag);
        return true;
    }

    /**
     * Wraps the messenger device-list flow as a Runnable. The flag chooses between removing only
     * the oldest device and removing every mobile device.
     */
    public Runnable deviceListTask(final boolean resendRegDeviceAfterDeregister) {
        return () -> requestDeviceList(resendRegDeviceAfterDeregister);
    }

    /**
     * Wraps the teams device-list flow as a Runnable with the same flag meaning as deviceListTask.
     */
    public Runnable teamsDeviceListTask(final boolean resendRegDeviceAfterDeregister) {
        return () -> requestTeamsDeviceList(resendRegDeviceAfterDeregister);
    }

    /**
     * Fetches the registered device list, chooses which IDs to deregister, deregisters them and
     * then calls onDevicesDeregistered. Any failure on the way returns without calling the hook.
     */
    private void requestDeviceList(boolean resendRegDeviceAfterDeregister) {
        // The finally block makes finishRequest run on every exit, including the early returns and
        // any exception.
        try {
            WebResponse webResponse = messengerRequests.fetchDeviceList();

            if (getView() == null) {
                return;
            }

            boolean isNetworkError = webResponse.isNetworkError();
            HttpResultCode httpResultCode = webResponse.getHttpResultCode();

            // Both SUCCESS and NO_CONTENT pass. A NO_CONTENT reply typically yields a null body,
            // which the check below treats as no devices.
            if (isNetworkError || (httpResultCode != HttpResultCode.SUCCESS && httpResultCode != HttpResultCode.NO_CONTENT)) {
                if (getView() != null) {
                    String errorBody = getView().getErrorMessage(webResponse.getErrorResponseBody(), webResponse.getHttpResultCode());
                    Logger2.logError("TM_LOG REQ_DEVICE_LIST : " + errorBody, logTag);
                }
                return;
            }
            Logger2.logError("TM_LOG REQ_DEVICE_LIST SUCCESS ", logTag);

            GetDeviceListEntry deviceListResponse = (GetDeviceListEntry) webResponse.getResponseBody();

            // No listed devices means nothing to remove, so the hook is called directly without a
            // deregister request.
            if (deviceListResponse == null || deviceListResponse.deviceList.size() == 0) {
                onDevicesDeregistered();
                return;
            }

            DeviceListHelper helper = new DeviceListHelper(deviceListResponse);
            boolean success = false;

            long[] deviceIDList;
            // In resend mode only one ID is sent, the helper's minimum server ID. For example, if
            // the helper reports 7, the request carries {7}.
            if (resendRegDeviceAfterDeregister) {
                long oldestDeviceId = helper.getMinDeviceServerId();
                deviceIDList = new long[]{oldestDeviceId};
                Logger2.logWarning("deregisterDevice oldestDeviceId : " + oldestDeviceId, logTag);
                // Comparing the text with "0" is the same as checking the ID against 0. A 0 ID
                // skips the install-status update but is still sent for deregistration below.
                String strOldestDeviceId = "" + oldestDeviceId;
                if (!strOldestDeviceId.equals("0")) {
                    messengerLifeCycle.modifyMobileInstallStatus(null, -1, 0, strOldestDeviceId);
                }
            } else {
                // Otherwise every mobile device ID the helper returns is sent in one request.
                deviceIDList = helper.getMobileDeviceServerIds();
            }

            // An empty ID array skips the request and leaves success false. A list holding no
            // mobile devices therefore ends with finishRequest only, without the hook.
            if (deviceIDList.length > 0) {
                Logger2.logWarning("deregisterDevice deviceIDList : " + Arrays.toString(deviceIDList), logTag);
                success = requestDeregisterDevice(deviceIDList);
            }

            if (!success) {
                return;
            }
            onDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    /**
     * Teams counterpart of requestDeviceList. It additionally skips the install-status update when
     * the VC tree feature flag is on.
     */
    private void requestTeamsDeviceList(boolean resendRegDeviceAfterDeregister) {
        try {
            WebResponse webResponse = teamsRequests.getDeviceList();


            if (getView() == null) {
                return;
            }

            boolean isNetworkError = webResponse.isNetworkError();
            HttpResultCode httpResultCode = webResponse.getHttpResultCode();

            if (isNetworkError || (httpResultCode != HttpResultCode.SUCCESS && httpResultCode != HttpResultCode.NO_CONTENT)) {
                if (getView() != null) {
                    String errorBody = getView().getTeamsErrorMessage(webResponse.getErrorResponseBody(), webResponse.getHttpResultCode());
                    Logger2.logError("TM_LOG REQ_TEAMS_DEVICE_LIST : " + errorBody, logTag);
                }
                return;
            }

            Logger2.logWarning("REQ_TEAMS_DEVICE_LIST SUCCESS ", logTag);

            GetDeviceListTeamsEntry deviceListResponse = (GetDeviceListTeamsEntry) webResponse.getResponseBody();

            if (deviceListResponse == null || deviceListResponse.deviceList.size() == 0) {
                onTeamsDevicesDeregistered();
                return;
            }

            TeamsRegisterDeviceList helper = new TeamsRegisterDeviceList(deviceListResponse);
            boolean deregister = false;

            long[] deviceIDList;
            if (resendRegDeviceAfterDeregister) {
                long oldestDeviceId = helper.getOldestMobileDevice();
                deviceIDList = new long[]{oldestDeviceId};
                Logger2.logWarning("deregisterDevice oldestDeviceId : " + oldestDeviceId, logTag);
                String strOldestDeviceId = "" + oldestDeviceId;
                // Both conditions must hold: a nonzero ID and the VC tree feature off. Otherwise
                // only the deregistration is sent.
                if (!strOldestDeviceId.equals("0") && !FeatureFlags.isVcTreeFeatureEnabled()) {
                    teamsLifeCycle.modifyMobileInstallStatus(null, -1, 0, strOldestDeviceId);
                }
            } else {
                deviceIDList = helper.getMobileDeviceList();
            }

            if (deviceIDList.length > 0) {
                Logger2.logWarning("deregisterDevice deviceIDList : " + Arrays.toString(deviceIDList), logTag);
                deregister = requestTeamsDeregisterDevice(deviceIDList);
            }

            if (!deregister) {
                return;
            }
            onTeamsDevicesDeregistered();
        } finally {
            finishRequest();
        }
    }

    /**
     * Asks the server for messenger app version info. A null body, or a body whose uptodate flag
     * is false, returns true. When uptodate is set, the function stores the version, download URL
     * and critical flag, tells the view on Knox-brand builds, and returns false.
     */
    public boolean requestMessengerAppVersion(String locale) {
        WebResponse webResponse = messengerRequests.fetchAppVersion(locale);

        BaseView view = getView();

        if (view == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            ApiResult.ErrorCode errorCode = ApiResult.ErrorCode.GET_APP_VERSION_ERROR;

            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_GET_MESSENGER_APP_VERSION : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GET_MESSENGER_APP_VERSION SUCCESS ", logTag);

        GetAppVersionEntry getAppVersionEntry = (GetAppVersionEntry) webResponse.getResponseBody();

        // A null body counts as success with nothing stored, and it also skips the stale-version
        // cleanup at the end.
        if (getAppVersionEntry == null) return true;

        if (getAppVersionEntry.uptodate) {
            String latestVer = getAppVersionEntry.version;
            PolicyManager.getInstance().put(PreferenceKey.UPDATE_LATEST_VER, latestVer);

            // Every entry writes the same key, so only the last entry's url is kept. With two
            // entries the second url wins; an empty list leaves the earlier stored url.
            for (GetAppVersionInner inner : getAppVersionEntry.download) {
                PolicyManager.getInstance().put(PreferenceKey.UPDATE_MARKET_URL, inner.url);
            }
            PolicyManager.getInstance().put(PreferenceKey.UPDATE_IS_CRITICAL, getAppVersionEntry.critical);

            // On other builds the update details are only stored and the view is not told.
            if (AppConfig.isKnoxBrand && getView() != null) {
                getView().onAppUpdateAvailable(latestVer, getAppVersionEntry.critical);
            }
            return false;
        }

        // When the server does not flag an update, a cached latest version that differs from the
        // running versionName is cleared, and "UPG cancel" is written to the lifecycle file log.
        String latestVer = AppUpdateChecker.getLatestVersion();
        if (latestVer != null && !latestVer.equals(AppConfig.versionName)) {
            AppUpdateChecker.clearLatestVersion();
            // A failure to create or write the file log is caught and logged, so it cannot change
            // the returned result.
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("UPG", "UPG cancel");
            } catch (Exception e) {
                Logger2.logError("UPG Exception", "UPG");
            }
        }

        return true;
    }


    /**
     * Teams counterpart of requestMessengerAppVersion. It writes the same PolicyManager keys, so
     * whichever version check runs last decides the stored values.
     */
    public boolean requestTeamsAppVersion(String locale) {
        WebResponse webResponse = teamsRequests.getAppVersion(locale);
        BaseView view = getView();
        if (view == null) {
            return false;
        }
        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();
        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            ApiResult.ErrorCode errorCode = ApiResult.ErrorCode.GET_APP_VERSION_ERROR;
            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_GET_TEAMS_APP_VERSION : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GET_TEAMS_APP_VERSION SUCCESS ", logTag);
        GetAppVersionTeamsEntry getAppVersionEntry = (GetAppVersionTeamsEntry) webResponse.getResponseBody();
        if (getAppVersionEntry == null) return true;

        if (getAppVersionEntry.uptodate) {
            String latestVer = getAppVersionEntry.version;
            PolicyManager.getInstance().put(PreferenceKey.UPDATE_LATEST_VER, latestVer);

            for (TeamsGetAppVersionInner inner : getAppVersionEntry.download) {
                PolicyManager.getInstance().put(PreferenceKey.UPDATE_MARKET_URL, inner.url);
            }
            PolicyManager.getInstance().put(PreferenceKey.UPDATE_IS_CRITICAL, getAppVersionEntry.critical);

            if (AppConfig.isKnoxBrand && getView() != null) {
                getView().onAppUpdateAvailable(latestVer, getAppVersionEntry.critical);
            }
            return false;
        }

        String latestVer = AppUpdateChecker.getLatestVersion();
        if (latestVer != null && !latestVer.equals(AppConfig.versionName)) {
            AppUpdateChecker.clearLatestVersion();
            try {
                FileLogger fileLogger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.LIFECYCLE_LOG);
                fileLogger.writeInfo("UPG", "UPG cancel");
            } catch (Exception e) {
                Logger2.logError("UPG Exception", "UPG");
            }
        }
        return true;
    }

    public boolean requestLinkSignature() {

        // app id sent with the link signature request depends on the build variant
        String appId = "10";
        // When both Knox flags are set, knoxTeams takes precedence.
        if (AppVariant.knoxTeams || AppVariant.knoxMessenger) {
            if (AppVariant.knoxTeams) {
                appId = "15";
            } else
                appId = "5";
        }

        WebResponse<GetLinkSignatureEntry> webResponse = messengerRequests.fetchLinkSignature(lifeCycleModule.getEmailId(), appId);

        if (getView() == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            // A body containing either of the first two codes maps to INVALID_ID, and one
            // containing the third maps to DDOS_DETECTED. Anything else, including a null body on
            // a pure network error, maps to NETWORK_NOT_AVAILABLE.
            ApiResult.ErrorCode errorCode = (errorBody != null && (errorBody.contains("CGS-170416") || errorBody.contains("CGS-131000"))) ? ApiResult.ErrorCode.INVALID_ID
                    : (errorBody != null && errorBody.contains("CGS-130916")) ? ApiResult.ErrorCode.DDOS_DETECTED
                    : ApiResult.ErrorCode.NETWORK_NOT_AVAILABLE;
            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_GLD_LINK_SIGNATURE : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GLD_LINK_SIGNATURE SUCCESS ", logTag);

        GetLinkSignatureEntry gdlLinkSignatureResponse = webResponse.getResponseBody();

        if (gdlLinkSignatureResponse != null) {
            // The package whose signature is checked is chosen by the server's app_id, not by the
            // local appId sent above.
            int appId2 = gdlLinkSignatureResponse.app_id;
            String hashValue = gdlLinkSignatureResponse.hash_val;
            // If the package or its signatures cannot be read, this is an empty array. Its hash is
            // still a non-empty string, so the check below fails on the mismatch rather than on
            // emptiness.
            byte[] signature = getPackageSignature(LinkActivity.packageNameForAppId(appId2));


            String strSignatureHash = sha1Base64(signature);

            // Base64 flag 0 ends the output with a line break: a 20-byte SHA-1 digest becomes 28
            // characters plus a newline. Trimming removes the newline so the text can equal the
            // server's hash.
            String removedSpaceStr = strSignatureHash.trim();
            boolean result1 = removedSpaceStr.isEmpty();
            boolean result2 = removedSpaceStr.equals(hashValue);

            // result1 and result2 are computed only for this log line; the check below evaluates
            // the same conditions again.
            Logger2.logWarning("result1[ " + result1 + " ], result2 [ " + result2 + " ]", logTag);

            // the linked app's signing certificate must match the hash from the server
            if (removedSpaceStr.isEmpty() || !removedSpaceStr.equals(hashValue)) {
                if (getView() != null) {
                    getView().showMessage(R.string.message_permission_error);
                }
                return false;
            }
        } else return false;

        return true;
    }

    /**
     * Returns the Base64 text of the SHA-1 digest of the bytes, with a trailing line break. It
     * returns null for null input and when hashing throws.
     */
    public static String sha1Base64(byte[] bytes) {
        if(bytes == null) {
            return null;
        }
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.reset();

            md.update(bytes);
            result = new String(Base64.encode(md.digest(), 0));
        } catch(Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString() + "exception occurred while getting hash value", logTag);
            }
        }
        return result;
    }

    /**
     * Returns the raw bytes of the first signature listed for the package. It returns an empty
     * array, never null, when the package is not found, has no signatures or the lookup throws.
     */
    public static byte[] getPackageSignature(String packageName) {
        try {
            PackageInfo packageInfo = CommonApplication.getAppContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = packageInfo.signatures;
            // Only the first entry is used, even if the package lists several signatures.
            if(signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            }

            if(Logger2.isVerboseEnabled()) {
                Logger2.logWarning(String.format("signatures[%s], packageInfo%s]", Arrays.toString(signatures), packageInfo), logTag);
            }
        } catch(Exception e) {
            if(Logger2.isErrorEnabled()) {
                Logger2.logError(e.toString() + "exception occurred while getting signature!!", logTag);
            }
        }
        return new byte[0];
    }

    /**
     * Requests the GLD server response for the given value, using the same error-code mapping as
     * the link-signature call. A success is only logged, and the body is not read here.
     */
    public boolean requestGldAddress(String ia) {
        WebResponse<GLDServerResponseEntry> webResponse = messengerRequests.fetchGldServerResponse(ia);

        if (getView() == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            ApiResult.ErrorCode errorCode = (errorBody != null && (errorBody.contains("CGS-170416") || errorBody.contains("CGS-131000"))) ? ApiResult.ErrorCode.INVALID_ID
                    : (errorBody != null && errorBody.contains("CGS-130916")) ? ApiResult.ErrorCode.DDOS_DETECTED
                    : ApiResult.ErrorCode.NETWORK_NOT_AVAILABLE;
            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_GLD_ADDRESS ERROR : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GLD_ADDRESS SUCCESS ", logTag);
        return true;
    }


    /**
     * Teams counterpart of requestGldAddress with the same error mapping and no use of the body.
     */
    public boolean requestTeamsGldAddress(String ia) {
        WebResponse<GLDServerResponseTeamsEntry> webResponse = teamsRequests.getServerResponse(ia);
        if (getView() == null) {
            return false;
        }
        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();
        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            ApiResult.ErrorCode errorCode = (errorBody != null && (errorBody.contains("CGS-170416") || errorBody.contains("CGS-131000"))) ? ApiResult.ErrorCode.INVALID_ID
                    : (errorBody != null && errorBody.contains("CGS-130916")) ? ApiResult.ErrorCode.DDOS_DETECTED
                    : ApiResult.ErrorCode.NETWORK_NOT_AVAILABLE;
            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_TEAMS_GLD_ADDRESS ERROR : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_TEAMS_GLD_ADDRESS SUCCESS ", logTag);
        return true;
    }

    /**
     * Fetches the messenger feature policy. Its error mapping differs from the GLD calls: one code
     * gives INVALID_ID, another gives NOT_JOINED_USER, and anything else gives
     * FEATURE_POLICY_ERROR.
     */
    public boolean requestFeaturePolicy(String ia) {
        WebResponse<GLDFeaturePolicyEntry> webResponse = messengerRequests.fetchFeaturePolicy(ia);

        if (getView() == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            ApiResult.ErrorCode errorCode = (errorBody != null && errorBody.contains("CGS-170416")) ? ApiResult.ErrorCode.INVALID_ID
                    : (errorBody != null && errorBody.contains("CGS-170420"))
                    ? ApiResult.ErrorCode.NOT_JOINED_USER
                    : ApiResult.ErrorCode.FEATURE_POLICY_ERROR;
            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_FEATURE_POLICY ERROR : " + errorBody, logTag);
            return false;
        }
        // The config refresh runs only after a successful fetch; on failure the previous config
        // stays in place.
        ConfigManager.getInstance().refresh();
        Logger2.logError("TM_LOG REQ_FEATURE_POLICY SUCCESS ", logTag);

        return true;
    }

    /**
     * Teams counterpart of requestFeaturePolicy. It has no NOT_JOINED_USER mapping, and on success
     * it reloads FeaturePolicy, the same instance requestTeamsToken reads its gating values from.
     */
    public boolean requestTeamsFeaturePolicy(String ia) {
        WebResponse<GLDFeaturePolicyTeamsEntry> webResponse = teamsRequests.getFeaturePolicy(ia);
        if (getView() == null) {
            return false;
        }
        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();
        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            ApiResult.ErrorCode errorCode = (errorBody != null && errorBody.contains("CGS-170416")) ? ApiResult.ErrorCode.INVALID_ID
                    : ApiResult.ErrorCode.FEATURE_POLICY_ERROR;
            if (getView() != null) {
                getView().onError(errorCode);
            }
            Logger2.logError("TM_LOG REQ_TEAMS_FEATURE_POLICY : " + errorBody, logTag);
            return false;
        }

        FeaturePolicy.getInstance().loadPolicies();
        Logger2.logError("TM_LOG REQ_TEAMS_FEATURE_POLICY SUCCESS ", logTag);
        return true;
    }

    /**
     * Fetches the disclaimer with a GET and no request body. It returns false on failure, and also
     * when DisclaimerManager reports an updated disclaimer that the view must show first.
     */
    public boolean requestDisclaimer() {
        WebResponse<GetDisclaimerEntry> webResponse = messengerRequests.fetchDisclaimer(BlueHttpTextRequestEntry.RequestMethod.GET, null);

        BaseView view = getView();
        if (view == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();

            // An empty or null error body gets no view callback; the failure is only logged and
            // false returned.
            if (!TextUtils.isEmpty(errorBody)) {
                if (getView() != null) {
                    getView().onDisclaimerError(errorBody);
                }
            }
            Logger2.logError("TM_LOG  REQ_GET_DISCLAIMER : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GET_DISCLAIMER SUCCESS ", logTag);

        // An updated disclaimer turns a successful fetch into false, leaving it to the view to
        // continue after the disclaimer is shown.
        if (DisclaimerManager.isUpdated()) {
            if (getView() != null) {
                getView().showDisclaimer();
            }
            return false;
        }
        return true;
    }


    /**
     * Fetches the teams agreement list and accepts NO_CONTENT. If AgreementStore reports a
     * first-time user or an updated agreement, it passes both flags to the view and returns false.
     */
    public boolean requestTeamsAgreement() {
        WebResponse<GetAgreementListTeamsEntry> webResponse = teamsRequests.getAgreementList();
        if (getView() == null) {
            return false;
        }
        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();
        if (isNetworkError || (httpResultCode != HttpResultCode.SUCCESS && httpResultCode != HttpResultCode.NO_CONTENT)) {
            String errorBody = null;
            if (webResponse.getErrorResponseBody() != null) {
                errorBody = webResponse.getErrorResponseBody();
            }
            ApiResult.ErrorCode errorCode = ApiResult.ErrorCode.GET_AGREEMENT_ERROR;
            if (getView() != null) {
                getView().onError(errorCode);
            }

            Logger2.logError("TM_LOG REQ_GET_TEAMS_AGREEMENT : " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GET_TEAMS_AGREEMENT SUCCESS ", logTag);

        // For example, a first-time user with no update calls onAgreementStatus(true, false) and
        // returns false; true is returned only when both flags are false.
        if (AgreementStore.isFirstUser() || AgreementStore.isUpdated()) {
            if (getView() != null) {
                getView().onAgreementStatus(AgreementStore.isFirstUser(), AgreementStore.isUpdated());
            }
            return false;
        }

        return true;
    }

    /**
     * Requests a teams access token with the credentials and then gates access on FeaturePolicy
     * values. On each accepting path it clears the stored auth error type and resets the SSO error
     * count to 0 before returning true.
     */
    public boolean requestTeamsToken(String id, String password) {
        WebResponse<ReqAccessTokenTeamsEntry> webResponse = teamsRequests.requestAccessTokenWithCredentials(id, password);

        if (getView() == null) {
            return false;
        }

        boolean isNetworkError = webResponse.isNetworkError();
        HttpResultCode httpResultCode = webResponse.getHttpResultCode();

        if (isNetworkError || httpResultCode != HttpResultCode.SUCCESS) {
            String errorBody = webResponse.getErrorResponseBody();
            if (getView() != null) {
                getView().onTokenError(errorBody);
            }
            Logger2.logError("TM_LOG REQ_GET_TEAMS_TOKEN ERROR " + errorBody, logTag);
            return false;
        }
        Logger2.logError("TM_LOG REQ_GET_TEAMS_TOKEN SUCCESS ", logTag);

        String isRegularMemberType = FeaturePolicy.getInstance().getPolicy(ConfigKey2.MEMBER_TYPE_IS_REGULAR.name());
        String memberTypeValue = FeaturePolicy.getInstance().getPolicy(ConfigKey2.SET_MEMBER_TYPE.name());
        String enableSquareService = FeaturePolicy.getInstance().getPolicy(ConfigKey2.ENABLE_SQUARE_SERVICE.name());
        String supportedClient = FeaturePolicy.getInstance().getPolicy(ConfigKey2.SUPPORTED_CLIENT.name());
        String supportedClientExternalUser = FeaturePolicy.getInstance().getPolicy(ConfigKey2.RET_SUPPORTED_CLIENT_EXTERNAL_USER.name());

        Logger2.logWarning("isRegularMemberType " + isRegularMemberType + ", memberTypeValue " + memberTypeValue + ", enableSquareService " + enableSquareService + ", supportedClient " + supportedClient + ", supportedClientExternalUser " + supportedClientExternalUser, logTag);

        // member type 4 is checked against the client list for external users
        if (!TextUtils.isEmpty(memberTypeValue) && TextUtils.equals(memberTypeValue, String.valueOf(4))) {
            // This is a substring test, so a list such as "iOS,Android" passes. If the policy
            // value is missing, this call throws instead of returning false.
            if (supportedClientExternalUser.contains("Android")) {
                TeamsPolicyProvider.getInstance().remove(PolicyKey.AUTH_ERROR_TYPE);
                SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, 0);
                return true;
            }

            String title = CommonUtils.getAppString(R.string.access_blocked);
            String message = CommonUtils.getAppString(R.string.supported_client_for_external_user_policy);
            if (getView() != null) {
                getView().showBlockedDialog(message, title);
            }
            return false;
        } else {

            // Other member types need Android in the supported client list. The blocked dialog
            // here reuses the external-user policy message.
            if (!supportedClient.contains("Android")) {
                String title = CommonUtils.getAppString(R.string.access_blocked);
                String message = CommonUtils.getAppString(R.string.supported_client_for_external_user_policy);
                if (getView() != null) {
                    getView().showBlockedDialog(message, title);
                }
                return false;
            } else {
                // Only "NONE" in any case blocks the user. A missing or empty value is not equal
                // to it, so access is allowed.
                if (!"NONE".equalsIgnoreCase(enableSquareService)) {
                    TeamsPolicyProvider.getInstance().remove(PolicyKey.AUTH_ERROR_TYPE);
                    SecurityPreferences2.getInstance().put(ConfigKey.SSO_ERROR_COUNT, 0);
                    return true;
                } else {
                    String title = CommonUtils.getAppString(R.string.lifecycle_disable_square_service);
                    String message = CommonUtils.getAppString(R.string.lifecycle_service_error_by_enable_square_service);
                    if (getView() != null) {
                        getView().showBlockedDialog(message, title);
                    }
                    return false;
                }
            }
        }
    }


    /**
     * Handles an upgrade result carried as an Integer in msg.obj. The unboxing cast throws if obj
     * is null or not an Integer. Loading is hidden before the status is examined.
     */
    public void handleUpgradeMessage(Message msg) {
        int returnStatus = (int) msg.obj;
        finishRequest();

        if (returnStatus == 2) {
            Logger2.logError("TM_LOG REQ_UPGRADE SUCCESS", logTag);
        }

        // Statuses 0 and 2 skip the error log. Status 4 also shows the download manager message.
        if (returnStatus != 0 && returnStatus != 2) {
            if (returnStatus == 4) {
                if (getView() != null) {
                    getView().showMessage(R.string.lifecycle_upgrade_fail_dowloadmanager_off);
                }
            }
            Logger2.logError("TM_LOG REQ_UPGRADE ERROR", logTag);
        }
    }

    /**
     * Tells the view that the flow is finished; it does nothing when the view is gone or detached.
     */
    public void notifyFinished() {
        if (getView() != null) {
            getView().onFinished();
        }
    }

    /**
     * Hides the loading indicator; it does nothing when the view is gone or detached. The
     * device-list tasks call it from finally, and handleUpgradeMessage calls it before checking
     * the status.
     */
    public void finishRequest() {
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    /**
     * Called by requestDeviceList when the server lists no devices or after a successful
     * deregistration. It runs inside the try, so finishRequest still follows it.
     */
    public abstract void onDevicesDeregistered();

    /**
     * Called by requestTeamsDeviceList under the same conditions as onDevicesDeregistered,
     * followed by finishRequest.
     */
    public abstract void onTeamsDevicesDeregistered();

    /**
     * Returns null when the view was collected or is no longer attached. Callers read it again
     * before each use because this can change between calls.
     */
    public BaseView getView() {
        BaseView view = viewRef.get();
        return (view == null || !view.isAttached()) ? null : view;
    }
}
