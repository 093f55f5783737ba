/*
 * Runs requests on VChat schedules on a background executor and reports their results to a
 * ChatDetailCallback held through a weak reference. Each VChatView request method wraps one call
 * in a Runnable: showErrorMessage cancels a schedule, showMessage loads its detail and sendInvite
 * modifies it, while getRoom does a contact lookup on the caller's thread. Every task first calls
 * getView and stops when it returns null, then calls the VChat service and maps network error,
 * success, no-content and other codes to callback methods. A successful cancel also posts a cancel
 * message into the chatroom the callback names.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatCancelResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatModifyResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import java.lang.ref.WeakReference;
import java.util.List;

public class VChatPresenter4 extends BackgroundExecutorBase implements VChatView {

    public static final String TAG = "yu6";
    /**
     * A weak reference, so a pending task does not keep the view alive; getView handles the case
     * where it has been collected.
     */
    public final WeakReference<ChatDetailCallback> viewRef;
    /**
     * The three services are singletons fetched once in the constructor.
     */
    public final VChatApi2 vchatService;
    public final ChatroomService3 chatroomService;
    public final ContactApi2 queryService;

    public VChatPresenter4(ChatDetailCallback view) {
        this.viewRef = new WeakReference<>(view);
        this.vchatService = VChatApi.getInstance();
        this.chatroomService = ChatroomServiceImpl.getInstance();
        this.queryService = ContactRepository2.getInstance();
    }

    @Override
    public void showErrorMessage(String scheduleId) {
        getExecutor().execute(createCancelTask(scheduleId));
    }

    @Override
    public void sendInvite(String vChatId, long roomId, String title, String date, int duration, List<Integer> hosts, String address, String rtm, String rtmOption, String voice) {
        // Arguments are passed by position: date fills channelType, duration fills updatedResType,
        // address fills rtmUrl, rtm fills startDate, rtmOption fills streamUrl, the fixed 3 fills
        // callerId and voice fills permitMode, and the service receives them in the same slots.
        getExecutor().execute(createModifyVChatTask(vChatId, roomId, title, date, duration, hosts, address, rtm, rtmOption, 3, voice));
    }

    @Override
    public void showMessage(String scheduleId) {
        getExecutor().execute(createDetailTask(scheduleId));
    }

    @Override
    public ContactItem2 getRoom(long roomId) {
        // Looks up the contact whose id is the room id as text, for example 42 becomes "42", and
        // converts the result.
        return ContactItemFactory.convertToContactItem(queryService.getUser(Long.toString(roomId)));
    }

    public Runnable createDetailTask(final String scheduleId) {
        return () -> getVChatDetailInfoResponse(scheduleId);
    }

    public Runnable createCancelTask(final String scheduleId) {
        return () -> cancelReservedVChatResponse(scheduleId);
    }

    /**
     * Captures all eleven values so modifyVChatResponse can run later on an executor thread.
     */
    public Runnable createModifyVChatTask(final String peerId, final long channelId, final String title, final String channelType, final int updatedResType, final List<Integer> hostList, final String rtmUrl, final String startDate, final String streamUrl, final int callerId, final String permitMode) {
        return () -> modifyVChatResponse(peerId, channelId, title, channelType, updatedResType, hostList, rtmUrl, startDate, streamUrl, callerId, permitMode);
    }

    private void cancelReservedVChatResponse(String scheduleId){
        final ChatDetailCallback listener = getView();
        if (listener == null) {
            return;
        }

        // A blocking call, made on the executor thread that runs this task.
        final WebResponse<VChatCancelResponseEntry> response = vchatService.cancelVChat(scheduleId);
        TestLog.logDebug("cancelReservedVChatResponse", TAG);

        // A network error reports onCancelFailed and stops there.
        if (response.isNetworkError()) {
            TestLog.logInfo("CANCEL_RESERVED_VCHAT - FAIL", TAG);
            listener.onCancelFailed();
            return;
        }

        // A success without a body counts as failure; with a body there is no failure callback,
        // and the outcome is reported through createVChatCancelMessage.
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            TestLog.logDebug("CANCEL_RESERVED_VCHAT - SUCCESS", TAG);
            VChatCancelResponseEntry entity = response.getResponseBody();
            if (entity == null) {
                listener.onCancelFailed();
                return;
            }

            this.createVChatCancelMessage(entity.channelId, entity.startTime);
        } else {
            // Every other code reports failure; the error body is logged only when it is
            // non-empty.
            TestLog.logDebug("CANCEL_RESERVED_VCHAT - ELSE", TAG);
            final String responseBody = response.getErrorResponseBody();
            listener.onCancelFailed();

            if (!TextUtils.isEmpty(responseBody)) {
                TestLog.logInfo("CANCEL_RESERVED_VCHAT error " + responseBody, TAG);
            }
        }
    }

    /**
     * Network error or a success without a body calls onDetailLoadFailed; NO_CONTENT calls
     * onDetailLoaded with null, so the callback must accept null; every other code fails.
     */
    private void getVChatDetailInfoResponse(String scheduleId) {
        final ChatDetailCallback listener = getView();
        if (listener == null) {
            return;
        }

        final WebResponse<VChatDetailInfoResponseEntry> response = vchatService.getVChatDetail(scheduleId);
        TestLog.logDebug("getVChatDetailInfoResponse", TAG);

        if (response.isNetworkError()) {
            TestLog.logInfo("GET_VCHAT_DETAIL_INFO - FAIL", TAG);
            listener.onDetailLoadFailed();
        } else if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            VChatDetailInfoResponseEntry entity = response.getResponseBody();
            if (entity != null) {
                TestLog.logDebug("GET_VCHAT_DETAIL_INFO - SUCCESS" + "    " + entity.toString(), TAG);
                listener.onDetailLoaded(entity);
            } else {
                listener.onDetailLoadFailed();
            }
        } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            TestLog.logDebug("GET_VCHAT_DETAIL_INFO - NO_CONTENT", TAG);
            listener.onDetailLoaded(null);
        } else {
            TestLog.logDebug("GET_VCHAT_DETAIL_INFO - ELSE", TAG);
            final String responseBody = response.getErrorResponseBody();
            listener.onDetailLoadFailed();
            if (!TextUtils.isEmpty(responseBody)) {
                TestLog.logInfo("GET_VCHAT_DETAIL_INFO error " + responseBody, TAG);
            }
        }
    }

    private void modifyVChatResponse(String peerId, long channelId, String title, String channelType, int updatedResType, List<Integer> hostList, String rtmUrl, String startDate, String streamUrl, int callerId, String permitMode) {
        final ChatDetailCallback listener = getView();
        if (listener == null) {
            return;
        }

        // A blocking call on the executor thread; the values arrive in the order
        // createModifyVChatTask received them.
        final WebResponse<VChatModifyResponseEntry> response = vchatService.updateVChat(peerId, channelId, title, channelType, updatedResType, hostList, rtmUrl, startDate, streamUrl, callerId, permitMode);
        TestLog.logDebug("getVChatDetailInfoResponse", TAG);

        if (response.isNetworkError()) {
            TestLog.logInfo("REQUEST_MODIFY_VCHAT - Modification FAIL", TAG);
            listener.onScrollToBottom();
            return;
        }

        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            final VChatModifyResponseEntry responseBody = response.getResponseBody();
            if (responseBody != null) {
                // Only reserveYn equal to "Y", ignoring case, calls onVChatModified. Every other outcome
                // calls onScrollToBottom, including network error, missing body, NO_CONTENT and
                // error codes.
                if("Y".equalsIgnoreCase(responseBody.reserveYn)) {
                    listener.onVChatModified();
                } else {
                    TestLog.logInfo("success and fail list are empty in callList", TAG);
                    listener.onScrollToBottom();
                }
            } else {
                listener.onScrollToBottom();
            }
        } else if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            listener.onScrollToBottom();
        } else {
            TestLog.logDebug("REQUEST_MODIFY_VCHAT - ELSE", TAG);
            listener.onScrollToBottom();

            final String responseBody = response.getErrorResponseBody();
            if (!TextUtils.isEmpty(responseBody)) {
                TestLog.logInfo("REQUEST_MODIFY_VCHAT error " + responseBody, TAG);
            }
        }
    }

    /**
     * The Wi-Fi check comes before the view check, so a weak signal shows the toast even when no
     * view remains. When the network is available but hasAllowchatSuccess is false for the server
     * id, the chatroom's favorite flag is set to false before the message is built. The message
     * carries the schedule id, an empty second field and the start time as decimal text, for
     * example 1000 becomes "1000".
     */
    public final void createVChatCancelMessage(String scheduleId,long startTime) {

        Logger2.logWarning("createVchatCancelMessage()" + scheduleId + " startTime :: " + startTime, TAG);
        // Captured once; without a view nothing is posted.
        final ChatDetailCallback listener = getView();

        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (listener == null) {
            return;
        }

        ChatroomEntity mChatroomEntity = this.chatroomService.findChatroom(listener.getChatroomId(), false);
        if (mChatroomEntity == null) {
            Logger2.logWarning("createVchatCancelMessage() : mChatroomEntity is null", TAG );
            return;
        }

        if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(mChatroomEntity.getServerChatroomId())) {
            this.chatroomService.setMessageFavorite(mChatroomEntity.getClientChatroomId(), mChatroomEntity.getServerChatroomId(), mChatroomEntity.getChatType(), false);
        }

        String vchatMessage = VChatMessageUtils.buildCancelMessage(scheduleId, "", String.valueOf(startTime));
        final MessageEntity2 entity = new MessageEntity2(MessageType.NCUSTOM, vchatMessage);
        // The message goes in with message id -1 and is created through createChatroom on the
        // chatroom just found.
        MessageKey key = MessageKey.ofMessageId(-1L).setPayload(entity);
        this.chatroomService.createChatroom(mChatroomEntity, null, key);

        // onClear runs only after createChatroom returns, and only on the path that reached it.
        listener.onClear();
    }

    public final ChatDetailCallback getView() {
        // Returns null when the view was collected or reports itself not attached. Callers treat
        // null as a signal to stop.
        final ChatDetailCallback listener = viewRef.get();
        if (listener == null || !listener.isAttached()) {
            return null;
        }
        return listener;
    }
}
