/*
 * Runs server requests for device logout, deregistration, profile, disclaimer and chat setup on a
 * background executor and reports the results to a weakly held view. Each interface method only
 * queues a private handler on executor(). The handler calls the ServerApiImpl singleton and passes
 * the WebResponse to a public result method. That method touches the view only when getView()
 * returns non-null. The logout chain runs checkDeviceList, then either presenceLogout or
 * deregisterDevicesAsync, then requestDeregisterDevice, and ends with view.onCompleted.
 * deregisterCurrentDevice first hides the current device and only re-enters that chain on success.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;

import java.lang.ref.WeakReference;

public class DeviceLogoutPresenter extends BackgroundExecutorBase implements DeviceLogoutCallback {
    public static final String TAG = "iq";
    /**
     * Held weakly so the presenter does not keep the view alive; every read goes through getView.
     */
    public final WeakReference<PlaybackListener> viewRef;
    public final ServerApiImpl model;

    public DeviceLogoutPresenter(PlaybackListener view) {
        this.viewRef = new WeakReference<>(view);
        model = ServerApiImpl.getInstance();
    }

    @Override
    public void loadContactAndGroupList() {
        // Like every interface method here, this returns at once; the server call runs on whatever
        // executor() supplies.
        executor().execute(this::handleContactGroupList);
    }

    @Override
    public void onTeamsChatAllow() {
        executor().execute(this::handleTeamsChatAllowResponse);
    }

    @Override
    public void onFetchMyProfileInfo(boolean updateSync) {
        executor().execute(() -> fetchMyProfileInfo(updateSync));
    }

    @Override
    public void deregisterDevicesAsync(long[] deviceIds) {
        executor().execute(() -> deregisterDevices(deviceIds));
    }

    @Override
    public void refreshWorkspaceList() {
        executor().execute(this::handleWorkspaceList);
    }

    @Override
    public void deregisterCurrentDevice() {
        executor().execute(this::requestTeamsDeregistration);
    }

    @Override
    public void checkDeviceList() {
        executor().execute(this::handleDeviceListResponse);
    }

    @Override
    public void postDisclaimer(PostDisclaimerEntry disclaimerConfig) {
        executor().execute(() -> handlePostDisclaimer(disclaimerConfig));
    }

    @Override
    public void prepareSession() {
        executor().execute(this::doPrepareSession);
    }

    @Override
    public void requestChatAutoAllow() {
        executor().execute(this::doRequestChatAutoAllow);
    }

    /**
     * Null when the view has been collected or reports isPlaying false, so every caller
     * null-checks before using it and drops the update otherwise.
     */
    public final PlaybackListener getView() {
        PlaybackListener view = viewRef.get();
        return (view != null && view.isPlaying()) ? view : null;
    }

    /**
     * Any response without a network error counts as success; the HTTP result code is not checked,
     * and network failures are silently ignored.
     */
    private void handleWorkspaceList() {
        WebResponse response = model.getWorkspaceList();
        if (!response.isNetworkError()) {
            ProfileManager.getInstance().execute("Update Version", null);
            Logger2.logWarning("REQ_WORKSPACE_LIST : ", TAG);
        }
    }

    /**
     * On success the logout chain is restarted as a new queued task via checkDeviceList; on a
     * network error only the progress is dismissed and the body logged.
     */
    public final void deregisterTeamsDevice(WebResponse response) {
        if (!response.isNetworkError()) {
            checkDeviceList();
        } else {
            if (getView() != null) getView().dismissProgress();
            Logger2.logWarning("deregisterTeamsDevice : " + response.getErrorResponseBody(), TAG);
        }
    }

    /**
     * Logout chain. If the list fetch fails or at most one device is listed, presence is turned
     * off, and that step deregisters the device. Otherwise the SessionManager device id is
     * deregistered directly.
     */
    private void handleDeviceListResponse() {
        // Read before the list fetch, so the id deregistered below is the one current when the
        // chain started.
        long[] deviceId = {SessionManager.getDeviceId()};
        WebResponse<GetDeviceListEntry> response = model.getDeviceList();
        // With no live view the chain stops here: presence stays on and nothing is deregistered.
        if (getView() == null) return;
        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            presenceLogout();
            return;
        }
        // Example: a list of 1 device turns presence off (which then deregisters the lifecycle
        // module's id); a list of 3 deregisters only the SessionManager id and leaves presence as
        // it is.
        if (response.getResponseBody().deviceList.size() <= 1) {
            presenceLogout();
        } else {
            deregisterDevicesAsync(deviceId);
        }
    }


    /**
     * Progress is dismissed first on every path. With at most one mobile device nothing further
     * happens. The limit is parsed from a config string, so a non-numeric value throws
     * NumberFormatException. A limit of 1 hands the view every other mobile device id. Any other
     * limit acts only when the count exceeds it. Example: limit 2 with 3 mobile devices calls
     * onTrackChanged(2, [smallest server id]), while limit 3 with 3 devices does nothing.
     */
    public final void checkUserDeviceLimitation(WebResponse<GetDeviceListEntry> response) {
        if (getView() != null) getView().dismissProgress();
        if (!response.isNetworkError() && response.getResponseBody() != null) {
            GetDeviceListEntry responseBody = response.getResponseBody();
            DeviceListHelper helper = new DeviceListHelper(responseBody);
            int mobileDeviceCount = helper.countMobileDevices();
            if (mobileDeviceCount <= 1) return;
            int userDeviceLimitation = Integer.parseInt(ConfigReader.getUserDeviceLimitation());
            Logger2.logWarning("checkUserDeviceLimitation userDeviceLimitation : " + userDeviceLimitation + ", mobileDeviceCount: " + mobileDeviceCount, TAG);
            if (userDeviceLimitation == 1) {
                if (getView() != null) getView().onBuffersReceived(helper.getOtherMobileDeviceServerIds());
            } else {
                if (userDeviceLimitation < mobileDeviceCount) {
                    long[] deviceId = new long[]{helper.getMinDeviceServerId()};
                    if (getView() != null)
                        getView().onTrackChanged(userDeviceLimitation, deviceId);
                }
            }
        } else Logger2.logWarning("getDeviceList : " + response.getErrorResponseBody(), TAG);
    }

    /**
     * With updateSync true, a successful fetch stores the sync time as elapsedRealtime, in
     * milliseconds since boot, and clears the need-my-profile flag. With updateSync false a
     * success changes nothing here.
     */
    public final void handleMyProfileInfo(boolean updateSync, WebResponse<ProfileInfoEntry> response) {
        if (!response.isNetworkError()) {
            if (updateSync) {
                PolicyManager.getInstance().putValue(PreferenceKey.PREF_MY_INFO_POLLING_LAST_SYNC, SystemClock.elapsedRealtime());
                if (ProfileRestoreHelper.isNeedGetMyProfile())
                    ProfileRestoreHelper.setNeedGetMyProfile(false);
            }
        } else {
            Logger2.logWarning("getMyProfileInfo : " + response.getErrorResponseBody(), TAG);
        }
    }

    /**
     * Returns "" on success. When the error body contains "CSI-10005", the view is told
     * onShuffleChanged(false) as on success, but the body is still returned. Any other error shows
     * the body, or the toast_error string if it is null or empty. Then, if DisclaimerManager's
     * updated flag was set, it is cleared and the view gets onPrepared; otherwise the view gets
     * onShuffleChanged(false).
     */
    public final String handleDisclaimerResult(WebResponse response) {
        String errorMsg = "";
        if (getView() != null) getView().dismissProgress();
        if (!response.isNetworkError()) {
            if (getView() != null) getView().onShuffleChanged(false);
            return errorMsg;
        }
        errorMsg = response.getErrorResponseBody();
        if (errorMsg != null && errorMsg.contains("CSI-10005")) {
            if (getView() != null) getView().onShuffleChanged(false);
        } else {
            errorMsg = TextUtils.isEmpty(errorMsg) ? CommonUtils.getAppString(R.string.toast_error) : errorMsg;
            if (getView() != null) getView().onError(errorMsg);
            if (DisclaimerManager.isUpdated()) {
                DisclaimerManager.setUpdated(false);
                if (getView() != null) getView().onPrepared();
            } else {
                if (getView() != null) getView().onShuffleChanged(false);
            }
        }
        return errorMsg;
    }

    private void handleTeamsChatAllowResponse() {
        BlueTcpResponseContext response = model.changeActiveConnectionTeams();
        // A null response is skipped, which is what lets applyAutoAllowChatTeams call into the
        // response without its own null check.
        if (response != null) applyAutoAllowChatTeams(response);
    }

    /**
     * Handles the other package's response type and tolerates null. On SUCCESS it requests
     * auto-allow and then flushes pending messages; unlike the teams variant below, it does both.
     */
    public final void applyAutoAllowChat(com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext response) {
        if (response != null && response.getResultSummary().getTcpTaskResult() == com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            ChatroomService4 chatroomService = ModuleManager.getInstance().getMessagingModule();
            if (chatroomService != null) {
                chatroomService.requestAutoAllowChatIfNeed(null, -1, com.lansabex.mysinglesquare.core.module.messaging.PushEventType.MAIN_ACTIVITY_ACTIVATED, -1L, -1L);
                chatroomService.pendingMessageToSend();
            }
        }
    }

    /**
     * Expects a non-null response; it only requests auto-allow and sends no pending messages.
     */
    public final void applyAutoAllowChatTeams(BlueTcpResponseContext response) {
        if (response.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            MessagingRequestApi chatroomService = ModuleRegistry.getInstance().getMessagingModule();
            if (chatroomService != null) {
                chatroomService.requestAutoAllowChatIfNeed(null, -1, com.lansabex.teams.core.module.messaging.PushEvent.MAIN_ACTIVITY_ACTIVATED, -1L, -1L);
            }
        }
    }

    private void doPrepareSession() {
        // The compatibility is set before the device info is updated.
        model.setCompatibility();
        model.updateDeviceInfo();
    }

    private void doRequestChatAutoAllow() {
        // Auto-allow is applied from the connection change before activateChat is called.
        applyAutoAllowChat(model.changeActiveConnection());
        model.activateChat();
    }

    /**
     * Only failures are observed, and those are only logged; the view is not told either way.
     */
    private void handleContactGroupList() {
        WebResponse response = model.getContactAndGroups();
        if (response.isNetworkError()) {
            Logger2.logWarning("getContactAndGroupList : " + response.getErrorResponseBody(), TAG);
        }
    }

    private void fetchMyProfileInfo(boolean updateSync) {
        WebResponse<ProfileInfoEntry> response = model.getProfileInfo();
        handleMyProfileInfo(updateSync, response);
    }

    /**
     * Reached through deregisterDevicesAsync, so it always runs as its own task on the executor.
     */
    private void deregisterDevices(long[] deviceId) {
        requestDeregisterDevice(deviceId);
    }

    /**
     * Final step of the logout chain: success calls the view's onCompleted. A network error is
     * only logged, and the view's progress is left as it is.
     */
    public final void requestDeregisterDevice(long[] deviceId) {
        WebResponse response = model.removeItems(deviceId);
        if (!response.isNetworkError()) {
            if (getView() != null) getView().onCompleted();
        } else {
            Logger2.logWarning("requestDeregisterDevice : " + response.getErrorResponseBody(), TAG);
        }
    }

    /**
     * On success handleDisclaimerResult returns "", so the log line then carries an empty message.
     */
    private void handlePostDisclaimer(PostDisclaimerEntry disclaimerConfig) {
        WebResponse response = model.postDisclaimer(disclaimerConfig);
        String errorMsg = handleDisclaimerResult(response);
        Logger2.logWarning("postDisclaimer : " + errorMsg, TAG);
    }

    private void requestTeamsDeregistration() {
        // Hides the SessionManager device id; deregisterTeamsDevice then decides whether the
        // logout chain continues.
        long[] deviceId = {SessionManager.getDeviceId()};
        WebResponse response = model.hideItems(deviceId);
        deregisterTeamsDevice(response);
    }

    /**
     * Uses the lifecycle module's device id, not SessionManager's as handleDeviceListResponse
     * does. An id of 0 ends the call with no request sent. Only a response without a network error
     * writes the file log and queues deregistration; otherwise the chain stops here.
     */
    public final void presenceLogout() {
        long[] deviceId = {ModuleManager.getInstance().getLifeCycleModule().getDeviceId()};
        String deviceIdString = deviceId[0] + "";
        if (deviceIdString.equals("0")) return;
        WebResponse response = model.sendRequest(0, deviceIdString);
        if (!response.isNetworkError()) {
            Logger2.logError("Logout - presence mobile set off", TAG);
            logPresenceOff();
            deregisterDevicesAsync(deviceId);
        }
    }

    /**
     * Any exception from the file logger is caught and logged, so presenceLogout always goes on to
     * deregistration.
     */
    public final void logPresenceOff() {
        try {
            Context mContext = CommonApplication.getAppContext();
            FileLogger mFileLogger = new FileLogger(mContext, FileLogger.LogType.LIFECYCLE_LOG);
            mFileLogger.writeInfo("CAD", "Setting Logout - presence mobile set off");
        } catch (Exception e) {
            Logger2.logError("CAD Exception", "CAD");
        }
    }

    @Override
    public void fetchDeviceListAndCheck() {
        executor().execute(this::handleDeviceListCheck);
    }

    private void handleDeviceListCheck() {
        // Unlike handleDeviceListResponse, the result is passed on even when the view is gone;
        // checkUserDeviceLimitation null-checks each view call itself.
        WebResponse<GetDeviceListEntry> response = model.getDeviceList();
        checkUserDeviceLimitation(response);
    }

}
