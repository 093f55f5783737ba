/*
 * Runs the video-conference device requests for a VcCallView. Each callback method at the end
 * fills in the arguments for one of ten request kinds and submits the Runnable from the matching
 * create*Task factory to the executor from BackgroundExecutorBase. That Runnable calls a private
 * handler. The handler first gets the view through getActiveView and stops if none is active. It
 * then makes a VChatApi call that returns its WebResponse directly, and sorts the response into
 * network error, SUCCESS, NO_CONTENT or another code. The outcome goes to the view through a
 * VcCallView method, or is only logged. The two final fields are the only state this class itself
 * holds.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatCallResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcFavoriteListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcSearchResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ChatViewCallback3, so requests arrive under that interface's method names; go by what
 * each override submits rather than by its name.
 */
public class VcRequestPresenter extends BackgroundExecutorBase implements ChatViewCallback3 {
    public static final String TAG = "ne3";
    /**
     * Held weakly so that a queued task does not keep the view reachable; handlers read it only
     * through getActiveView, which yields null once the view has been collected.
     */
    public final WeakReference<VcCallView> viewRef;
    /**
     * Taken once from VChatApi.getInstance() in the constructor and shared by every handler.
     */
    public final VChatApi2 vcApi;

    /**
     * Only stores the view reference and the API client; no request is sent until a callback
     * method submits a task.
     */
    public VcRequestPresenter(VcCallView view) {
        viewRef = new WeakReference<>(view);
        vcApi = VChatApi.getInstance();
    }

    /**
     * Each factory captures its arguments and returns a Runnable that calls one private handler,
     * so nothing is sent until the Runnable runs. Arguments pass straight through in order, so
     * here message becomes the handler's option.
     */
    public Runnable createVcDeviceInfoTask(final List<Integer> ids, final String message, final String offset) {
        return () -> getVcDeviceInfoBySearch(ids, message, offset);
    }

    public Runnable createAddFavoriteTask(int userId) {
        return () -> addFavoriteVChat(userId);
    }

    public Runnable createRemoveFavoriteTask(int userId) {
        return () -> removeFavoriteVChat(userId);
    }

    public Runnable createVcFavoriteListTask(final long id, final String options, final String offset) {
        return () -> getVcFavoriteList(id, options, offset);
    }

    public Runnable createVcFavoriteInfoTask(final List<Integer> ids, final String message, final String offset) {
        return () -> getVcFavoriteDeviceInfo(ids, message, offset);
    }

    public Runnable createVcSearchTask(final String options, final String offset, final String message) {
        return () -> getVcSearchVChat(options, offset, message);
    }

    public Runnable createCallVcTask(final long id, final List<Integer> ids) {
        return () -> callVChat(id, ids);
    }

    public Runnable createVcTreeCompanyTask(final String options, final String offset, final String company, final String depth) {
        return () -> getVcTreeCompanyList(options, offset, company, depth);
    }

    public Runnable createVcTreeDeptTask(final String options, final String offset, final String company, final String depth) {
        return () -> getVcTreeDeptList(options, offset, company, depth);
    }

    public Runnable createVcTreeDeviceTask(final String options, final String offset, final String company, final String depth) {
        return () -> getVcTreeDeviceList(options, offset, company, depth);
    }

    //
    // Commnad handling.
    //
    private void getVcDeviceInfoBySearch(List<Integer> deviceId, String option, String offset) {
        // Device info for a search result. A non-null body goes to showDeviceInfo. A null body, an
        // error status or a network error all end in showCallError, which gets the server's error
        // text only when it is non-empty and null otherwise.
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse<VChatVcDeviceInfoResponseEntry> response = vcApi.getVcDeviceInfo(deviceId, option, offset);
        TestLog.logDebug("getVcDeviceInfoBySearchResponse", TAG);
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcDeviceInfoResponseEntry result = response.getResponseBody();
                if (result != null) {
                    TestLog.logDebug("SERVER_REQ_CODE_VC_DEVICE_INFO_SEARCH - SUCCESS    " + result.toString(), TAG);
                    view.showDeviceInfo(result);
                } else {
                    view.showCallError(null);
                }
            } else {
                TestLog.logDebug("SERVER_REQ_CODE_VC_DEVICE_INFO_SEARCH - ELSE", TAG);
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    TestLog.logInfo("SERVER_REQ_CODE_VC_DEVICE_INFO_SEARCH error " + errorMessage, TAG);
                    view.showCallError(errorMessage);
                } else {
                    view.showCallError(null);
                }
            }
        } else {
            TestLog.logInfo("SERVER_REQ_CODE_VC_DEVICE_INFO_SEARCH - FAIL", TAG);
            view.showCallError(null);
        }
    }

    /**
     * Same device-info request as the search case, but for the favorites screen. The empty view is
     * hidden before the result is examined, and a body goes to updateDeviceInfo. Every failure, a
     * null body included, ends in onRetry, and the error text is only logged.
     */
    private void getVcFavoriteDeviceInfo(List<Integer> deviceId, String option, String offset) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse<VChatVcDeviceInfoResponseEntry> response = vcApi.getVcDeviceInfo(deviceId, option, offset);
        TestLog.logDebug("getVcFavoriteListResponse", TAG);
        view.hideEmptyView();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcDeviceInfoResponseEntry result = response.getResponseBody();
                if (result != null) {
                    TestLog.logDebug("GET_VC_DEVICE_INFO - SUCCESS    " + result.toString(), TAG);
                    view.updateDeviceInfo(result);
                } else {
                    view.onRetry();
                }
            } else {
                TestLog.logDebug("GET_VC_DEVICE_INFO - ELSE", TAG);
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    TestLog.logInfo("GET_VC_DEVICE_INFO error " + errorMessage, TAG);
                }
                view.onRetry();
            }
        } else {
            TestLog.logInfo("GET_VC_DEVICE_INFO - FAIL", TAG);
            view.onRetry();
        }
    }

    /**
     * On SUCCESS the view is asked to reissueRequest. Other status codes are logged only when info
     * logging is on, and a network error leaves the view untouched.
     */
    private void addFavoriteVChat(int id) {
        VcCallView view = getActiveView();
        if (view == null) {
            return  ;
        }

        WebResponse response = vcApi.addFavoriteVChat(id);
        TestLog.logDebug("addFavoriteVChatResponse", TAG);

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                view.reissueRequest();
            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (TestLog.isInfoEnabled()) {
                        TestLog.logInfo("addFavotieVChat error " + errorMessage, TAG);
                    }
                }
            }
        }
    }

    /**
     * Mirror of addFavoriteVChat for removal, with the same SUCCESS-to-reissueRequest path and the
     * same handling of failures with no view call.
     */
    private void removeFavoriteVChat(int id) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse response = vcApi.removeFavoriteVChat(id);
        TestLog.logDebug("removeFavoriteVChatResponse", TAG);

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                view.reissueRequest();
            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (TestLog.isInfoEnabled()) {
                        TestLog.logInfo("removeFavotieVChat error " + errorMessage, TAG);
                    }
                }
            }
        }
    }

    /**
     * roomId, options and message go to getVcFavoriteList in that order. The callers fill either
     * options with a channel id, or message with a time string or a caller timestamp.
     */
    private void getVcFavoriteList(final long roomId, final String options, final String message) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse<VChatVcFavoriteListResponseEntry> response = vcApi.getVcFavoriteList(roomId, options, message);
        // Read before the network check because the network-error branch below passes it to
        // getNetworkErrorMessageRes.
        final String errorMessage = response.getErrorResponseBody();
        TestLog.logDebug("getVcFavoriteListResponse", TAG);
        view.hideEmptyView();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcFavoriteListResponseEntry result = response.getResponseBody();
                if (result != null) {
                    view.showFavoriteList(result);
                } else {
                    TestLog.logInfo("VcFavoriteList result is null", TAG);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                view.showFavoriteList(null);
            } else {
                // Other codes are only logged; the view gets no call beyond hideEmptyView.
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (TestLog.isInfoEnabled()) {
                        TestLog.logInfo("VcFavoriteList error " + errorMessage, TAG);
                    }
                }
            }
        } else {
            // On a network error the view gets only an error dialog with the chosen string
            // resource. No list is shown.
            int resID = getNetworkErrorMessageRes(errorMessage);
            view.showErrorMessageDialog(resID);
        }
    }

    /**
     * Picks the string resource for the favorite-list network-error dialog. For example, "code
     * BVI-200135" gives reserved_message_exceeded_error, while "timeout" or null gives
     * popup_no_network_connection.
     */
    public final int getNetworkErrorMessageRes(String message) {
        if (message != null) {
            if (message.contains("BVI-200135")) {
                return R.string.reserved_message_exceeded_error;
            }
        }
        return R.string.popup_no_network_connection;
    }

    /**
     * Text search; options, offset and message reach searchVChat unchanged.
     */
    private void getVcSearchVChat(final String options, final String offset, final String message) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse response = vcApi.searchVChat(options, offset, message);
        TestLog.logDebug("getVcSearchVChatResponse", TAG);
        view.hideEmptyView();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcSearchResponseEntry result = (VChatVcSearchResponseEntry) response.getResponseBody();
                if (result != null) {
                    TestLog.logDebug("SERVER_REQ_CODE_VC_SEARCH getHttpResultCode: " + response.getHttpResultCode(), TAG);

                    // Each VChatVcDeviceListEntry is wrapped in a VcDevice in server order. A null
                    // devices field yields an empty list, so showDeviceList runs whenever the body
                    // is non-null.
                    ArrayList<VcDevice> deviceList = new ArrayList<>();

                    ArrayList<VChatVcSearchResponseEntry.VChatVcDeviceListEntry> vcDeviceList = result.devices;
                    if(vcDeviceList != null) {
                        for (VChatVcSearchResponseEntry.VChatVcDeviceListEntry vcDevice : vcDeviceList) {
                            TestLog.logDebug("SERVER_REQ_CODE_VC_SEARCH deviceId : " + vcDevice.deviceId, TAG);
                            VcDevice vcDevice1 = new VcDevice(vcDevice);
                            deviceList.add(vcDevice1);
                        }
                    }
                    view.showDeviceList(deviceList);
                } else {
                    TestLog.logInfo("SERVER_REQ_CODE_VC_SEARCH result is null", TAG);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                // NO_CONTENT is shown as an empty device list, the same as a body whose devices
                // field is empty.
                TestLog.logDebug("SERVER_REQ_CODE_VC_SEARCH NO_CONTENT", TAG);
                ArrayList<VcDevice> deviceList = new ArrayList<>();
                view.showDeviceList(deviceList);

            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (TestLog.isInfoEnabled()) {
                        TestLog.logInfo("SERVER_REQ_CODE_VC_SEARCH error " + errorMessage, TAG);
                    }
                }
            }
            // Runs after every outcome except a network error, including logged error codes and a
            // null body; a network error leaves the button and the list as they were.
            view.setButtonEnabled(false);
        }
    }

    /**
     * Calls the given devices into room roomId on the current channel; the two null arguments go
     * to callVChat as they are.
     */
    private void callVChat(final long roomId, final List<Integer> deviceList) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse response = vcApi.callVChat(roomId, Channel.getInstance().getChannelId(), null, deviceList, null);
        TestLog.logDebug("callVChatResponse", TAG);
        view.hideEmptyView();
        // Filled only from failed device ids that the view can still resolve to a VcDevice.
        ArrayList<CustomParticipantItem> failMemberList = new ArrayList<>();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatCallResponseEntry result = (VChatCallResponseEntry) response.getResponseBody();
                if (result != null) {
                    TestLog.logDebug("VcCallList getHttpResultCode: " + response.getHttpResultCode(), TAG);

                    // Successfully called device list
                    ArrayList<Long> successDeviceList = result.success.vcDeviceIdList;
                    // A null or empty success list skips both showSelectedUsers and the mute step
                    // below.
                    if (successDeviceList != null && !successDeviceList.isEmpty()) {
                        for (long vcSuccessDevice : successDeviceList) {
                            TestLog.logDebug("VcCallList successId : " + vcSuccessDevice, TAG);
                        }
                        view.showSelectedUsers(result.success.vcDeviceIdList);

                        // If a meeting is already running, the local mic and speaker are turned
                        // off and a long toast tells the user the device is muted to prevent
                        // howling now that the conference room joins.
                        if(CallEventListener.getInstance().isInMeeting2()){
                            CallEventListener.getInstance().turnOffMic();
                            CallEventListener.getInstance().turnOffSpeaker();
                            ToastUtil.showResLongToast(CommonApplication.getAppContext(),R.string.st_your_device_will_be_muted_to_prevent_howling_with_addition_of_conference_room);
                        }
                    }

                    // Failed Device List
                    ArrayList<VChatCallResponseEntry.FailDeviceEntry> failDeviceList = result.fail;
                    if (failDeviceList != null && !failDeviceList.isEmpty()) {
                        for (VChatCallResponseEntry.FailDeviceEntry vcFailDevice : failDeviceList) {
                            TestLog.logDebug("VcCallList failDevice : " + vcFailDevice.vcDeviceId, TAG);
                        }
                        // Failed ids are resolved through view.findDeviceById, and ids the view
                        // does not know are dropped. With fail ids 5 and 7 and only 5 known,
                        // showParticipants gets one item; if none resolve, showParticipants is
                        // skipped but finishView still runs.
                        for (VChatCallResponseEntry.FailDeviceEntry deviceEntry : result.fail) {
                            VcDevice vcDevice = view.findDeviceById(deviceEntry.vcDeviceId);
                            if (vcDevice != null) {
                                // Only the device id and the name from getKorDeviceName are
                                // carried into the participant item; the other two slots stay
                                // null.
                                CustomParticipantItem participant = new CustomParticipantItem(vcDevice.getDeviceId(), null, vcDevice.getKorDeviceName(), null);
                                failMemberList.add(participant);
                            }
                        }

                        if(!failMemberList.isEmpty()) {
                            view.showParticipants(failMemberList);
                        }
                        view.finishView();
                    }
                } else {
                    TestLog.logInfo("VcCallList error :: result is Null!", TAG);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                TestLog.logDebug("VcCallList NO_CONTENT", TAG);
            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    TestLog.logInfo("VcCallList error " + errorMessage, TAG);
                }
                // The loading indicator is dismissed only on this error branch, and only while the
                // view still has a host activity.
                if (view.getHostActivity() != null) {
                    view.dismissLoading();
                }
            }
            // Reached after every outcome except a network error, including NO_CONTENT and a null
            // body; on a network error the view only gets hideEmptyView.
            view.finishView();
        }
    }

    /**
     * First tree level. A non-null body hands its companyList to showCompanyList, while NO_CONTENT
     * and a null body are only logged.
     */
    private void getVcTreeCompanyList(final String options, final String offset, final String companyCode, final String depthCode) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse<VChatVcTreeResponseEntry> response = vcApi.getVcTree(options, offset, companyCode, depthCode);
        TestLog.logDebug("getVcTreeCompanyListResponse", TAG);
        view.hideEmptyView();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcTreeResponseEntry result = response.getResponseBody();
                if (result != null) {
                    view.showCompanyList(result.companyList);
                } else {
                    TestLog.logInfo("VcTreeCompanyList error :: result is Null!", TAG);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                TestLog.logDebug("VcTreeCompanyList NO_CONTENT", TAG);
            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    TestLog.logInfo("VcTreeCompanyList error " + errorMessage, TAG);
                }
                // An error text containing "BVI-200134" makes the view refresh its list, but only
                // when the view reports a non-empty room id; other error texts are only logged.
                if(errorMessage != null && errorMessage.contains("BVI-200134")) {
                    if(!TextUtils.isEmpty(view.getRoomId())) {
                        view.refreshList();
                    }                }
            }
        }
    }

    /**
     * Second tree level; the response's depthList goes to showDepthList, and failures and
     * NO_CONTENT are only logged.
     */
    private void getVcTreeDeptList(final String options, final String offset, final String companyCode, final String depthCode) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse response = vcApi.getVcTree(options, offset, companyCode, depthCode);
        view.hideEmptyView();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcTreeResponseEntry result = (VChatVcTreeResponseEntry) response.getResponseBody();
                if (result != null) {
                    String company = null;
                    // The company code passed to the view comes from the response's echo Bundle
                    // under "KEY_COMPANY_CODE", not from the companyCode argument; with no Bundle
                    // it stays null.
                    Bundle bundle = (Bundle)response.getEchoObject();
                    if(bundle != null) {
                        company = bundle.getString("KEY_COMPANY_CODE");
                    }
                    view.showDepthList(company, result.depthList);
                } else {
                    TestLog.logInfo("VcTreeDeptList error :: result is Null! ", TAG);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                TestLog.logDebug("VcTreeDeptList NO_CONTENT", TAG);
            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    TestLog.logInfo("VcTreeDeptList error " + errorMessage, TAG);
                }
            }
        }
    }

    /**
     * Third tree level. The whole VChatVcTreeResponseEntry goes to showTree with the company and
     * depth codes read from the echo Bundle, each null when no Bundle came back; failures and
     * NO_CONTENT are only logged.
     */
    private void getVcTreeDeviceList(final String options, final String offset, final String companyCode, final String depthCode) {
        VcCallView view = getActiveView();
        if (view == null) {
            return;
        }

        WebResponse response = vcApi.getVcTree(options, offset, companyCode, depthCode);
        TestLog.logDebug("getVcTreeDeviceListResponse", TAG);
        view.hideEmptyView();

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatVcTreeResponseEntry result = (VChatVcTreeResponseEntry) response.getResponseBody();
                if (result != null) {
                    String company = null, depth = null;
                    Bundle bundle = (Bundle)response.getEchoObject();
                    if(bundle != null) {
                        company = bundle.getString("KEY_COMPANY_CODE");
                        depth = bundle.getString("KEY_DEPTH_CODE");
                    }
                    view.showTree(company, depth,result);
                } else {
                    TestLog.logDebug("VcTreeDeviceList errorMessage: result is Null!", TAG);
                }
            } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                TestLog.logDebug("VcTreeDeviceList NO_CONTENT", TAG);
            } else {
                String errorMessage = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(errorMessage)) {
                    if (TestLog.isInfoEnabled()) {
                        TestLog.logInfo("VcTreeDeviceList error " + errorMessage, TAG);
                    }
                }
            }
        }
    }

    @Override
    public void showNotice(String query, String message) {
        // The caller's message fills the offset slot and the trimmed query fills message. query
        // must not be null, because trim() is called on it here on the caller's side.
        getExecutor().execute(createVcSearchTask(null, message, query.trim()));
    }

    @Override
    public void removeChannel(String query) {
        // Same search, with the current channel id as options and no offset.
        getExecutor().execute(createVcSearchTask(Channel.getInstance().getChannelId(), null, query.trim()));
    }

    @Override
    public void logError(String query) {
        long offset = System.currentTimeMillis();

        // The offset is the current time plus 20000 ms as a decimal string; at a clock of 1000000
        // it is "1020000".
        getExecutor().execute(createVcSearchTask(null, Long.toString(offset + 20000), query.trim()));
    }

    @Override
    public void refresh() {
        // Company list with the current channel id as options, leaving offset, company and depth
        // null.
        getExecutor().execute(createVcTreeCompanyTask(Channel.getInstance().getChannelId(), null, null, null));
    }

    @Override
    public void close() {
        // Company list with only the offset set, to the current time plus 20000 ms.
        getExecutor().execute(createVcTreeCompanyTask(null, Long.toString(System.currentTimeMillis() + 20000), null, null));
    }

    @Override
    public void renameChannel(String message, String organizationCode) {
        // Department list for organizationCode, with the caller's message as offset.
        getExecutor().execute(createVcTreeDeptTask(null, message, organizationCode, null));
    }

    @Override
    public void clearHistory(String organizationCode) {
        // Department list for organizationCode, with the current channel id as options.
        getExecutor().execute(createVcTreeDeptTask(Channel.getInstance().getChannelId(), null, organizationCode, null));
    }

    @Override
    public void updateStatus(String message, String eventTag) {
        // Device list with the channel id as options; message goes in as the company code and
        // eventTag as the depth code.
        getExecutor().execute(createVcTreeDeviceTask(Channel.getInstance().getChannelId(),null, message, eventTag));
    }

    @Override
    public void onSelect(String eventTag)
    {
        long offset = System.currentTimeMillis();

        // Department list in which eventTag serves as the company code and the offset is the
        // current time plus 20000 ms.
        getExecutor().execute(createVcTreeDeptTask(null, Long.toString(offset + 20000), eventTag, null));
    }

    @Override
    public void setLastReadTime(long id) {
        // Favorite list for room id, with the last argument set to the current time plus 20000 ms.
        getExecutor().execute(createVcFavoriteListTask(id, null, Long.toString(System.currentTimeMillis() + 20000)));
    }

    @Override
    public void setMessageText(long roomId, String timestamp) {
        // Favorite list for roomId, with the caller's timestamp in the last slot.
        getExecutor().execute(createVcFavoriteListTask(roomId, null, timestamp));
    }

    @Override
    public void setSubtitle(String message, String timestamp) {
        // Device list with the offset at the current time plus 20000 ms, message as company code
        // and timestamp as depth code.
        getExecutor().execute(createVcTreeDeviceTask(null, Long.toString(System.currentTimeMillis() + 20000), message, timestamp));
    }

    @Override
    public void setFontSize(int idx) {
        // idx is the favorite id to remove; on success the view gets reissueRequest.
        getExecutor().execute(createRemoveFavoriteTask(idx));
    }

    @Override
    public void setViewMode(int idx) {
        // idx is the favorite id to add; on success the view gets reissueRequest.
        getExecutor().execute(createAddFavoriteTask(idx));
    }

    @Override
    public void openChannel(String message) {
        // Company list with the caller's message as offset.
        getExecutor().execute(createVcTreeCompanyTask(null, message, null, null));
    }

    @Override
    public void deleteMessages(List<Integer> messageTypeList) {
        // Favorite device info for the ids in messageTypeList, with the offset set to the current
        // time plus 20000 ms; results go to updateDeviceInfo, failures to onRetry.
        getExecutor().execute(createVcFavoriteInfoTask(messageTypeList, null,
                Long.toString(System.currentTimeMillis() + 20000)));
    }

    @Override
    public void hideMessages(List<Integer> messageTypeList, String messageIds) {
        // Favorite device info with messageIds as the option and no offset.
        getExecutor().execute(createVcFavoriteInfoTask(messageTypeList, messageIds, null));
    }

    @Override
    public void sendMessages(List<Integer> messageTypeList, String messageIds, String message) {
        // The only callback that runs the search-side device info, whose failures reach
        // showCallError instead of onRetry.
        getExecutor().execute(createVcDeviceInfoTask(messageTypeList, messageIds, message));
    }

    @Override
    public void forwardMessages(List<Integer> messageTypeList, String message) {
        // Favorite device info with the caller's message as offset.
        getExecutor().execute(createVcFavoriteInfoTask(messageTypeList, null, message));
    }

    @Override
    public void showDialogText(String message, String messageIds, String text) {
        // Device list with message as offset, messageIds as company code and text as depth code.
        getExecutor().execute(createVcTreeDeviceTask(null, message, messageIds, text));
    }

    @Override
    public void setRoomId(long roomId) {
        // Favorite list for roomId, with the current channel id as options.
        getExecutor().execute(createVcFavoriteListTask(roomId, Channel.getInstance().getChannelId(), null));
    }

    @Override
    public void addMembers(long roomId, List<Integer> list) {
        // Calls the devices in list into roomId through callVChat.
        getExecutor().execute(createCallVcTask(roomId, list));
    }

    //
    // Helper.
    //
    public final VcCallView getActiveView() {
        // The view counts only while it is still referenced and reports isViewActive; each handler
        // checks this once, at its start and before its request.
        VcCallView view = viewRef.get();
        return view != null && view.isViewActive()? view: null;
    }
}
