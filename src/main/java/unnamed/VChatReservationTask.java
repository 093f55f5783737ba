/*
 * Runs video-chat authorization and reservation requests on the executor from
 * BackgroundExecutorBase and reports the outcomes to a view that is held weakly. The public entry
 * points wrap private blocking methods in Runnables and pass them to getExecutor(). Those methods
 * call the API synchronously and then pick a view callback from the network state, the HTTP code
 * and the response body. Each step fetches the view through getView and drops its work when that
 * returns null. A successful reservation posts a custom message into the chatroom held in the
 * chatroom field, and a retry first makes sure that chatroom has a server id.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatReserveResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VChatReservationTask extends BackgroundExecutorBase implements ChatroomPresenter2 {
    public static final String TAG = "iw6";

    /**
     * Held weakly so that a pending task does not keep the view alive; use getView instead of
     * reading this reference directly.
     */
    public final WeakReference<ConferenceCallbacks> viewRef;
    public final VChatApi2 api;
    public final ChatroomService3 chatroomRepository;
    public final ChatroomEntity chatroom;

    public VChatReservationTask(ConferenceCallbacks view, ChatroomEntity chatroom) {
        this.viewRef = new WeakReference<>(view);
        this.api = VChatApi.getInstance();
        this.chatroomRepository = ChatroomServiceImpl.getInstance();
        this.chatroom = chatroom;
    }

    /**
     * Returns null both when the view has been collected and when it reports it is not visible, so
     * callers treat null as a reason to drop the result.
     */
    public final ConferenceCallbacks getView() {
        ConferenceCallbacks view = viewRef.get();
        if (view == null || !view.isVisibleState()) {
            return null;
        }
        return view;
    }

    /**
     * The view is checked before the request, so no authorization call is made when nobody can
     * receive the outcome.
     */
    private void syncVChatAuth() {
        ConferenceCallbacks view = getView();
        if (view == null) {
            return;
        }

        // These defaults, all false with an empty URL, are what the view receives on a network
        // error, on another HTTP code or on a null body.
        boolean membership = false;
        boolean acAuthority = false;
        boolean vcAuthority = false;
        String privacyUrl = "";

        WebResponse usageControlResponse = api.authVChat();
        if (!usageControlResponse.isNetworkError()) {
            // Both SUCCESS and NO_CONTENT are accepted; if the body is null in either case, the
            // code logs it and keeps the defaults.
            if ((usageControlResponse.getHttpResultCode() == HttpResultCode.SUCCESS)
                    || (usageControlResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT)) {
                VChatAuthResponseEntry result = (VChatAuthResponseEntry) usageControlResponse.getResponseBody();
                if (result != null) {
                    TestLog.logDebug("REQUEST_CODE_GET_VCHAT_AUTH :: result : " + "acAuth : "
                            + result.acAuthority + " , " + "vcAuth : " + result.vcAuthority
                            + " , membership : " + result.membership + " , signUpUrl : "
                            + result.signUpUrl + " , privacyUrl : " + result.privacyAgreementUrl, TAG);
                    membership = result.membership;
                    acAuthority = result.acAuthority;
                    vcAuthority = result.vcAuthority;
                    privacyUrl = result.privacyAgreementUrl;
                } else {
                    TestLog.logInfo("REQ_GET_AC_VC_AUTH :: result is null", TAG);
                }
            } else {
                TestLog.logDebug("REQ_GET_AC_VC_AUTH ::[ERROR CODE]" + usageControlResponse.getHttpResultCode(), TAG);
            }
        } else {
            TestLog.logDebug("================================================= end sync[OBJ IS NULL]" + usageControlResponse.getHttpResultCode(), TAG);
        }
        // Reached on every path after the view check, so the view gets exactly one settings update
        // per run, with real or default values.
        view.onSettingsChanged(membership, acAuthority, vcAuthority, privacyUrl);
    }


    private void reserveVChat(long chatroomId, String reserveYN, String instantYN, int messageId,
                              List memberIds, String title, String startTime, String vchatDuration,
                              int ccWaitMinute, String zoneOffset, String webinarUserCodes) {
        ConferenceCallbacks view = getView();
        if (view == null) {
            return;
        }

        WebResponse response = api.reserveVChat(chatroomId, reserveYN, instantYN, messageId, memberIds,
                title, startTime, vchatDuration, ccWaitMinute, zoneOffset, webinarUserCodes);
        // The error body is read once, up front, so each failure branch below can pass it to
        // showError.
        String errorMessage = response.getErrorResponseBody();

        Logger4.logWarning("reserveVChatReponse", TAG);

        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatReserveResponseEntry resultObj = (VChatReserveResponseEntry) response.getResponseBody();

                if (resultObj != null) {
                    // reserveYn is compared without regard to case: "Y" creates the reservation
                    // message, and "N" with a non-empty failed device list hands that list to the
                    // view. Anything else falls through to showError; for example "N" with an
                    // empty list shows an error.
                    if ("Y".equalsIgnoreCase(resultObj.reserveYn)) {
                        // The instant flag uses TextUtils.equals, so only an exact uppercase "Y"
                        // counts, unlike the case-insensitive reserveYn check.
                        createVChatReserveMessage(resultObj.channelId, String.valueOf(resultObj.startTime),
                                TextUtils.equals("Y", resultObj.immediatelyStartYn));
                    } else if ("N".equalsIgnoreCase(resultObj.reserveYn)
                            && !resultObj.failedVcDeviceIdList.isEmpty()) {
                        // The echo object of the response is expected to be a Bundle.
                        view.onIdsChosen((Bundle) response.getEchoObject(), resultObj.failedVcDeviceIdList);
                    } else {
                        TestLog.logInfo("success and fail list are empty in callList", TAG);
                        showError(errorMessage);
                    }
                } else {
                    showError(errorMessage);
                }
            } else {
                TestLog.logDebug("VCHAT_RESERVATION - ELSE", TAG);
                showError(errorMessage);
            }
        } else {
            TestLog.logInfo("VCHAT_RESERVATION - RESERVATION FAIL", TAG);
            showError(errorMessage);
        }
    }


    /**
     * A weak Wi-Fi signal shows a toast and returns before anything is written to the repository
     * or the view.
     */
    public final void createVChatReserveMessage(String channelId, String startTime,
                                                boolean instantVChatStartYn) {
        Logger4.logWarning("requestCreateVChatReserveMessage()" + channelId, TAG);
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.common_network_connection_unstable_check_connection);
            return;
        }

        // setMessageFavorite with false runs only when the network is available and the TCP proxy
        // has no allowchat success recorded for this server chatroom id.
        if (DeviceUtils.isNetworkAvailable() && !BlueTcpProxyControl.getInstance().hasAllowchatSuccess(
                chatroom.getServerChatroomId())) {
            chatroomRepository.setMessageFavorite(chatroom.getClientChatroomId(),
                    chatroom.getServerChatroomId(),
                    chatroom.getChatType(),
                    false
            );
        }

        String reserveNotiString;
        // The instant flag selects which builder formats the notice; both receive the channel id,
        // an empty second argument and the start time.
        if (instantVChatStartYn) {
            reserveNotiString = VChatMessageUtils.buildInstantStartMessage(channelId, "", startTime);
        } else {
            reserveNotiString = VChatMessageUtils.buildReserveMessage(channelId, "", startTime);
        }

        MessageEntity2 sendEntity = new MessageEntity2(MessageType.NCUSTOM, reserveNotiString);
        // The payload travels under a key built from message id -1.
        MessageKey key = MessageKey.ofMessageId(-1L).setPayload(sendEntity);
        chatroomRepository.createChatroom(chatroom, null, key);

        // The view is fetched again because its state may have changed since the reservation
        // started; it is dismissed only if it is still visible.
        ConferenceCallbacks view = getView();
        if (view != null) {
            view.onDismissRequested();
        }
    }


    /**
     * Only captures the arguments; nothing is sent until the Runnable runs.
     */
    public Runnable reserveVChatTask(long chatroomId,
                                     String reserveYN,
                                     String instantYN,
                                     int messageId,
                                     List<Integer> memberIds,
                                     String title,
                                     String startTime,
                                     String vchatDuration,
                                     int ccWaitMinute,
                                     String zoneOffset,
                                     String webinarUserCodes) {
        return () -> reserveVChat(chatroomId, reserveYN, instantYN, messageId, memberIds, title, startTime, vchatDuration, ccWaitMinute, zoneOffset, webinarUserCodes);
    }


    /**
     * A null or empty message reaches the view as ""; any other text is passed on unchanged.
     */
    public final void showError(String errorMessage) {
        ConferenceCallbacks view = getView();
        if (view == null) {
            return;
        }

        if (!TextUtils.isEmpty(errorMessage)) {
            view.onTextChosen(errorMessage);
        } else {
            view.onTextChosen("");
        }
    }


    @Override
    public void queueVChatReservation(long chatroomId,
                                      String reserveYN,
                                      String instantYN,
                                      int messageId,
                                      List<Integer> memberIds,
                                      String title,
                                      String startTime,
                                      String endTime,
                                      String zoneOffset,
                                      String webinarUserCodes) {
        // endTime goes into the vchatDuration slot and ccWaitMinute is fixed at 3. For example,
        // endTime "60" is sent as the duration with a wait of 3 minutes.
        getExecutor().execute(reserveVChatTask(chatroomId, reserveYN, instantYN, messageId, memberIds, title, startTime, endTime, 3, zoneOffset, webinarUserCodes));
    }


    @Override
    public void requestVChatAuth() {
        getExecutor().execute(createAuthTask());
    }


    /**
     * The chatroom argument is used only for the member check; the session and every reservation
     * use this.chatroom. All three paths turn the booleans into "Y"/"N" and pass messageId + 1.
     */
    @Override
    public void retryVChatReservation(ChatroomEntity chatroom, boolean reserveYn,
                                      boolean instantStartYn, int messageId,
                                      List<Integer> memberIds, String title, String startTime,
                                      String endTime, String zoneOffset, String webinarUserCodes) {
        // When the server id is missing, the chatroom creation request runs first and the
        // reservation is queued from its Handler callback.
        ChatroomSendQueue sendQueue = createVChatSession(this.chatroom);
        if (sendQueue != null && sendQueue.isServerIdMissing()) {
            // once the server chatroom exists, reserve with its server id
            sendQueue.requestCreateChatroom2(110011, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    getChatroom(VChatReservationTask.this).getServerChatroomId();
                    sendQueue.getServerChatroomId();

                    // The server id is read from this.chatroom when the callback runs, not when
                    // the retry starts.
                    queueVChatReservation(getChatroom(VChatReservationTask.this).getServerChatroomId(), reserveYn ? "Y" : "N", instantStartYn ? "Y" : "N", messageId + 1, memberIds, title, startTime, endTime, zoneOffset, webinarUserCodes);
                }
            });
        } else if (isOnlyMemberInRoom(chatroom.getClientChatroomId())) {
            // When no one else is present, the view is asked to refresh and no reservation is
            // queued.
            if (getView() != null) {
                getView().onRefresh();
                return;
            }
            return;
        } else {
            queueVChatReservation(this.chatroom.getServerChatroomId(), reserveYn ? "Y" : "N", instantStartYn ? "Y" : "N", messageId + 1, memberIds, title, startTime, endTime, zoneOffset, webinarUserCodes);
        }
    }

    /**
     * Returns false as soon as it finds a member whose login id differs from the current user id,
     * compared as a string, and whose presence is not 0. For example, me plus one other member
     * with presence 0 gives true. An empty list also gives true, and a null list gives false.
     */
    public final boolean isOnlyMemberInRoom(long cid) {
        List<ChatroomMemberInfo> memberList = chatroomRepository.getAttachments(cid);
        long myId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        if (memberList != null) {
            for (ChatroomMemberInfo member : memberList) {
                if (!String.valueOf(myId).equals(member.getLoginId()) && member.getPresenceValue() != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public Runnable createAuthTask() {
        return () -> syncVChatAuth();
    }

    /**
     * Member ids and message ids are loaded only when the server id is 0 or less; otherwise both
     * lists passed on are empty.
     */
    public final ChatroomSendQueue createVChatSession(ChatroomEntity entity) {
        List<Long> checkedBuddies = new ArrayList<>();
        List<Long> clientInfo = new ArrayList<>();
        if (entity.getServerChatroomId() <= 0) {
            checkedBuddies = chatroomRepository.getMemberIdList(entity.getClientChatroomId());
            clientInfo = chatroomRepository.getMessageIds(entity.getClientChatroomId());
        }
        return ChatroomSendQueue.fromChatroomEntity(entity, checkedBuddies, clientInfo);
    }

    /**
     * Lets the anonymous Handler in retryVChatReservation reach the chatroom through the enclosing
     * instance.
     */
    public static ChatroomEntity getChatroom(VChatReservationTask presenter) {
        return presenter.chatroom;
    }
}
