/*
 * Drives video-chat channels for a chatroom screen: it starts create, join, accept, switch,
 * status, invite, reject and cancel requests, and turns their outcomes into meeting entry or
 * notice dialogs on a weakly held view. Requests sent through the life-cycle module carry the
 * main-looper handler and a request code, and the code selects the handle method that processes
 * the reply Message. The Bundle attached to a request (chatroom, channelId, channelType) is read
 * back from the reply entry's custom object. Channel creation, authorization and chat invitation
 * instead run as blocking calls on the executor from getExecutor and post their follow-up work to
 * the handler. Successful joins build ConnectParams from the server response and pass them to the
 * CallEventListener singleton, and failures map error-body codes to string resources.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatActorAcceptResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatActorStatusResultEntry;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatCommonResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelCreateResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.MeetingManager;
import com.lansabex.sdk.Channel;
import com.lansabex.sdk.data.ConnectParams;
import com.lansabex.sdk.data.Server;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The ChatroomEventListener5 callbacks are the entry points: each one either starts an
 * asynchronous life-cycle request answered through the handler, or queues a Runnable on the
 * inherited executor. The class keeps no per-request state of its own, because request context
 * travels in the Bundle or in the Runnable's captured arguments.
 */
public class DefaultMeetingController extends BackgroundExecutorBase implements ChatroomEventListener5 {

    /**
     * Used as the tag for every log line written by this class.
     */
    public static final String TAG = "jv6";

    /**
     * Held weakly so that a pending reply does not keep a finished screen in memory; it is read
     * only through getActiveView, which also filters out a finishing view.
     */
    public final WeakReference<ChatroomEventListener7> viewRef;

    /**
     * The module singletons are resolved once, when the controller is constructed, and the same
     * instances serve every request this controller makes.
     */
    public final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    public final ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
    /**
     * Assigned in the constructor; used for the blocking create and auth calls that run on the
     * executor.
     */
    public final VChatApi2 api;

    /**
     * Meeting state (in-meeting flag, STT mode, current chatroom, screen-share flag) is both read
     * and changed through this shared instance, so its state persists across controllers.
     */
    public final CallEventListener callManager = CallEventListener.getInstance();
    public final ChatMemberManager chatroomManager = ChatMemberManager.getInstance();

    /**
     * Only the view reference and the API instance are set here; the other fields are initialized
     * from their singletons when the object is created.
     */
    public DefaultMeetingController(ChatroomEventListener7 view) {
        this.viewRef = new WeakReference<>(view);
        this.api = VChatApi.getInstance();
    }

    /**
     * Sent with request code 0, which has no case in handler, so any reply delivered under that
     * code reaches the default branch and is ignored. Called from inviteToChat after a successful
     * invite, with the newly added user IDs.
     */
    public void sendVChatInvite(long serverChatroomId, String channelId, ArrayList<Long> participantIds) {
        lifeCycleModule.callVChat(handler, 0, serverChatroomId, channelId, participantIds, null, null);
    }

    /**
     * Bound to the main looper, so every handleX method runs on the main thread even when the
     * request was started elsewhere. The same instance is passed with every life-cycle request and
     * is also used to post work back from executor tasks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each case matches a code passed by one request method: 117 from onRoomMessageSent,
            // 118 from onRoomNotice, 119 from requestVChatActorStatus, 120 from onRoomNotified,
            // 122 from onMembersRemoved and 125 from onRoomPropertyChanged. Codes 129 and 130
            // reach handlers that only refresh the view and log.
            switch (msg.what) {
                case 117: {
                    forwardJoinChatroomResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 118: {
                    forwardJoinIncomingResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 119: {
                    forwardActorStatusResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 120: {
                    forwardSwitchChannelResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 122: {
                    forwardAddRoomResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 125: {
                    forwardAcceptIncomingResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 129: {
                    forwardLayoutChangeResponse(DefaultMeetingController.this, msg);
                    return;
                }
                case 130: {
                    forwardLayoutRemoveResponse(DefaultMeetingController.this, msg);
                    return;
                }
                // Covers code 0, which the reject, cancel and invite requests use when their
                // replies need no handling.
                default: {
                    return;
                }
            }
        }
    };

    /**
     * Each static forwarder calls the matching instance method on the given controller; the
     * anonymous handler passes DefaultMeetingController.this.
     */
    public static void forwardAddRoomResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleAddRoomResponse(msg);
    }

    public static void forwardLayoutRemoveResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleLayoutRemoveResponse(msg);
    }

    public static void forwardLayoutChangeResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleLayoutChangeResponse(msg);
    }

    public static void forwardAcceptIncomingResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleAcceptIncomingResponse(msg);
    }

    public static void forwardActorStatusResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleActorStatusResponse(msg);
    }

    public static void forwardSwitchChannelResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleSwitchChannelResponse(msg);
    }

    public static void forwardJoinChatroomResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleJoinChatroomResponse(msg);
    }

    public static void forwardJoinIncomingResponse(DefaultMeetingController presenter, Message msg) {
        presenter.handleJoinIncomingResponse(msg);
    }

    /**
     * The response body is logged only when it is non-empty, but the view is told in every case,
     * with the network-error string as the first argument. Both callers in fetchAuthVChat pass 0
     * as errorRes.
     */
    public final void reportAuthError(ChatroomEventListener7 view, String responseError, int errorRes) {
        if (!TextUtils.isEmpty(responseError)) {
            TestLog.logInfo("getAuthVchatTask error " + responseError, TAG);
        }
        view.onRoomRemoved(R.string.vchat_connect_fail_network_error, errorRes);
    }

    /**
     * Run through handler.post from fetchAuthVChat, so the membership and privacy-agreement URL
     * reach callManager on the main thread.
     */
    private void applyAuthResult(VChatAuthResponseEntry result) {
        callManager.setMeetingMemberWithToken(result.membership, result.privacyAgreementUrl);
    }

    /**
     * The conference flag selects ENABLE_AC, otherwise NORMAL. The fourth argument is true here,
     * while every join and switch path passes false; the auth flag comes from the nested
     * response's vcAuthYn.
     */
    private void enterCallFromChannel(ConnectParams params, boolean isConference, ChatroomEntity chatroom, VChatV2ChannelCreateResponseEntry responseEntry) {
        MeetingManager.ChannelType channelType;
        channelType = isConference ? MeetingManager.ChannelType.ENABLE_AC : MeetingManager.ChannelType.NORMAL;
        callManager.enterMeeting2(params, channelType, chatroom, true, isCreateAuthRequired(responseEntry));
    }

    /**
     * Reply to code 122, which onMembersRemoved sends. Success needs a non-null entry, a
     * successful connection and a non-null result code equal to SUCCESS. On success with a meeting
     * in progress, mic and speaker are turned off and a long toast is shown; on success without a
     * meeting nothing happens. Any failure shows a notice dialog if the view is still active.
     */
    public final void handleAddRoomResponse(Message msg) {
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        boolean isSuccess;
        if (httpEntry != null && httpEntry.isConnectionSuccess() && httpEntry.getHttpResultCode() != null
                && httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            isSuccess = true;
            if (callManager.isInMeeting2()) {
                callManager.turnOffMic();
                callManager.turnOffSpeaker();
                ToastUtil.showResLongToast(CommonApplication.getAppContext(),
                        R.string.st_your_device_will_be_muted_to_prevent_howling_with_addition_of_conference_room);
            }
        } else {
            isSuccess = false;
        }
        if (!isSuccess) {
            ChatroomEventListener7 view = getActiveView();
            if (view == null) {
                return;
            }
            // The last argument is false here, whereas the channel and join error paths pass true.
            view.onRoomStateChanged(R.string.popup_notice, R.string.st_failed_to_add_room, false);
        }
    }

    /**
     * Runs on the executor thread through createChannelTask and blocks on the HTTP call.
     * errorResId starts as the generic create error and is narrowed by the outcome. A successful
     * response with a body returns early after logging; every other outcome, including a success
     * with a null body, ends in the notice dialog below.
     */
    private void createVChatChannel(ChatroomEntity chatroom, int channelType, int connectType, boolean isConference, boolean isSecureChat,
                                    long[] invitedMemberIds) {
        int errorResId = R.string.vchat_create_error;
        // Sent as "Y" when callManager reports STT mode shown, otherwise "N"; the join, accept and
        // switch requests build the same flag the same way.
        String sttYn = this.callManager.isSttModeShown() ? "Y" : "N";
        String lang = DeviceUtil.getSimpleLanguage();
        WebResponse<VChatV2ChannelCreateResponseEntry> response = api.createVChatV2Channel(chatroom, channelType, connectType, isConference, isSecureChat, invitedMemberIds, sttYn, lang);
        TestLog.logDebug("createVChatV2ChannelResponse", TAG);
        if (response.isNetworkError()) {
            // A network error replaces the generic create error and skips the error-body checks.
            errorResId = R.string.popup_no_network_connection;
        } else {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatV2ChannelCreateResponseEntry createResponse = response.getResponseBody();
                if (createResponse != null) {
                    ConnectParams params = buildCreateChannelConnectParams(createResponse);
                    if (params != null) {
                        TestLog.logDebug("enterMeeting() channelId:" + params.getChannelId() + "  hashCode:" + hashCode(), TAG);
                        TestLog.logDebug("enterMeeting() chatroomEntity:" + chatroom.getTitle(), TAG);
                        // Posted to the main-looper handler so that entering the meeting happens
                        // on the main thread rather than on the executor thread; params,
                        // isConference, chatroom and createResponse are captured for the deferred
                        // call.
                        handler.post(() -> enterCallFromChannel(params, isConference, chatroom, createResponse));
                    }
                    // Log the per-user call outcome that the server reports; these loops do not
                    // affect the control flow.
                    for (Long userId : createResponse.callList.success.userIdList) {
                        TestLog.logDebug("CreateV2VchatChannel success userId : " + userId.longValue(), TAG);
                    }
                    for (VChatV2ChannelCreateResponseEntry.FailUserListEntry user : createResponse.callList.fail) {
                        TestLog.logInfo("CreateV2VchatChannel fail userId : " + user.userId, TAG);
                    }
                    return;
                }
            } else {
                String responseError = response.getErrorResponseBody();
                if (!TextUtils.isEmpty(responseError)) {
                    // Checked in order and the first match wins; an empty body or an unlisted code
                    // keeps vchat_create_error. For example, a body containing both BVI-200100 and
                    // BVI-200103 maps to the already-exists string.
                    if (responseError.contains("BVI-200100")) {
                        errorResId = R.string.vchat_already_exist_error;
                    } else if (responseError.contains("BVI-200101")) {
                        errorResId = R.string.vchat_already_participated_error;
                    } else if (responseError.contains("BVI-200103")) {
                        errorResId = R.string.vchat_max_users_error;
                    }
                }
            }
        }
        // Looked up only when a dialog is needed, so a screen that has gone away still lets the
        // success path proceed but gets no error dialog.
        ChatroomEventListener7 view = getActiveView();
        if (view == null) {
            return;
        }
        view.onRoomStateChanged(R.string.popup_notice, errorResId, true);
    }

    /**
     * Posted to the handler from inviteToChat so that the chat info query starts on the main
     * thread.
     */
    private void refreshChatroomState() {
        chatroomManager.queryChatInfo();
    }

    /**
     * Wraps fetchAuthVChat for the executor; onChatroomsRefreshed is its caller.
     */
    public Runnable authTask() {
        return () -> fetchAuthVChat();
    }

    /**
     * Returns before any network call if the view is gone or finishing. The response is raw, so
     * the body is cast to VChatAuthResponseEntry. A network error and a non-success code both
     * reach reportAuthError, while a success with a null body is only logged and the view sees
     * nothing.
     */
    private void fetchAuthVChat() {
        ChatroomEventListener7 view = getActiveView();
        if (view == null) {
            return;
        }
        WebResponse response = api.authVChat();
        if (response.isNetworkError()) {
            if (TestLog.isInfoEnabled()) {
                TestLog.logInfo("SERVER_REQ_CODE_GET_AUTH_VCHAT error :: httpEntry is null", TAG);
            }
            reportAuthError(view, response.getErrorResponseBody(), 0);
            return;
        }
        if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            final VChatAuthResponseEntry result = (VChatAuthResponseEntry) response.getResponseBody();
            if (result != null) {
                TestLog.logDebug("auth result :: " + result.toString(), TAG);
                // result is final so the lambda can capture it; the membership update runs later
                // on the main thread.
                handler.post(() -> applyAuthResult(result));
            } else if (TestLog.isInfoEnabled()) {
                TestLog.logInfo("SERVER_REQ_CODE_GET_AUTH_VCHAT error :: result is null", TAG);
            }
        } else {
            if (TestLog.isInfoEnabled()) {
                TestLog.logInfo("SERVER_REQ_CODE_GET_AUTH_VCHAT error :: result code is not success :: " + response.getHttpResultCode(), TAG);
            }
            reportAuthError(view, response.getErrorResponseBody(), 0);
        }
    }

    /**
     * Captures all creation arguments so that the executor thread can run createVChatChannel with
     * them later.
     */
    public Runnable createChannelTask(ChatroomEntity chatroom, int channelType, int connectType, boolean isConference, boolean isSecureChat,
                                      long[] invitedMemberIds) {
        return () -> createVChatChannel(chatroom, channelType, connectType, isConference, isSecureChat, invitedMemberIds);
    }

    /**
     * Returns at once; channel creation, its logging and any meeting entry or error dialog happen
     * later from the executor task.
     */
    @Override
    public void onRoomStateChanged(ChatroomEntity chatroom, int channelType, int connectType, boolean isConference, boolean isSecureChat,
                                  long[] invitedMemberIds) {
        getExecutor().execute(createChannelTask(chatroom, channelType, connectType, isConference, isSecureChat, invitedMemberIds));
    }

    /**
     * Reply to code 117 from onRoomMessageSent. With a connection and a result code, the Bundle
     * yields the chatroom, channel ID and type. SUCCESS with buildable params enters the meeting
     * and returns. BVI-200101 or BVI-200102 starts a status query (code 119) when the channel ID
     * is non-empty, and returns with no dialog either way. BVI-200103 selects the max-users
     * string, and a missing connection or code selects no-network. Anything else shows
     * vchat_join_error.
     */
    public final void handleJoinChatroomResponse(Message msg) {
        TestLog.logDebug("joinVChatActorFromChatroomResponse", TAG);
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        int errorResId = R.string.vchat_join_error;
        if (httpEntry != null && httpEntry.isConnectionSuccess() && httpEntry.getHttpResultCode() != null) {
            Bundle bundle = (Bundle) httpEntry.getCustomObject();
            ChatroomEntity chatroom = bundle.getParcelable("chatroomEntity");
            String r_c_id = bundle.getString("channelId");
            String channelType = bundle.getString("channelType");
            if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatCommonResponseEntry result = (VChatCommonResponseEntry) httpEntry.getHttpResponseObject();
                if (result != null) {
                    ConnectParams params = buildConnectParams(result);
                    if (params != null) {
                        TestLog.logDebug("enterMeeting() channelId:" + params.getChannelId() + "  hashCode:" + hashCode(), TAG);
                        TestLog.logDebug("enterMeeting() chatroomEntity:" + chatroom.getTitle(), TAG);
                        callManager.enterMeeting2(params,
                                CallEventListener.parseChannelType(channelType),
                                chatroom, false, isAuthRequired(result));
                        return;
                    }
                }
            } else {
                String responseError = (String) httpEntry.getHttpResponseErrorObject();
                if (!TextUtils.isEmpty(responseError)) {
                    if (responseError.contains("BVI-200101") || responseError.contains("BVI-200102")) {
                        if (!TextUtils.isEmpty(r_c_id)) {
                            // The caller's own ID is sent as a decimal string, so a user ID of 42
                            // goes out as "42".
                            requestVChatActorStatus(chatroom, r_c_id, String.valueOf(lifeCycleModule.getUserId()), channelType);
                        }
                        return;
                    } else if (responseError.contains("BVI-200103")) {
                        errorResId = R.string.vchat_max_users_error;
                    }
                }
            }
        } else {
            errorResId = R.string.popup_no_network_connection;
        }
        // Fetched only on the error paths; the success path enters the meeting without needing an
        // active view.
        ChatroomEventListener7 view = getActiveView();
        if (view == null) {
            return;
        }
        view.onRoomStateChanged(R.string.popup_notice, errorResId, true);
    }

    /**
     * Reply to code 118 from onRoomNotice. Unlike the chatroom join path, this one stops
     * immediately if the view is gone, and it checks only the connection before reading the
     * Bundle. A SUCCESS code with a null body gives null params and so the connect-error dialog.
     * Failures go to onMemberUpdated or onMessageReceived with the chatroom and channel ID, so the
     * view can offer a follow-up on that channel.
     */
    public final void handleJoinIncomingResponse(Message msg) {
        TestLog.logDebug("joinVChatActorFromIncomingResponse", TAG);
        ChatroomEventListener7 view = getActiveView();
        if (view == null) {
            return;
        }
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        if (httpEntry != null && httpEntry.isConnectionSuccess()) {
            Bundle bundle = (Bundle) httpEntry.getCustomObject();
            ChatroomEntity chatroom = bundle.getParcelable("chatroomEntity");
            String r_c_id = bundle.getString("channelId");
            String channelType = bundle.getString("channelType");
            if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatCommonResponseEntry result = (VChatCommonResponseEntry) httpEntry.getHttpResponseObject();
                ConnectParams params = buildConnectParams(result);
                if (params != null) {
                    TestLog.logInfo("enterMeeting() channelId:" + params.getChannelId() + "  hashCode:" + hashCode(), TAG);
                    TestLog.logDebug("enterMeeting() chatroomEntity:" + chatroom.getTitle(), TAG);
                    callManager.enterMeeting2(params,
                            CallEventListener.parseChannelType(channelType),
                            chatroom, false, isAuthRequired(result));
                } else {
                    view.onRoomStateChanged(R.string.popup_notice, R.string.vchat_connect_fail_connect_error, true);
                }
            } else {
                String responseError = (String) httpEntry.getHttpResponseErrorObject();
                TestLog.logInfo("JoinVchatChannel error " + responseError, TAG);
                // An empty body gives the connect error, BVI-200103 gives the resource title with
                // max users, BVI-200150 gives voice_recognizer_gone_channel, and any other code
                // gives the network-error string.
                if (TextUtils.isEmpty(responseError)) {
                    view.onMemberUpdated(R.string.popup_notice, R.string.vchat_connect_fail_connect_error, chatroom, r_c_id);
                } else if (responseError.contains("BVI-200103")) {
                    view.onMemberUpdated(R.string.vchat_resource_dialog_title, R.string.vchat_max_users_error, chatroom, r_c_id);
                } else if (responseError.contains("BVI-200101") || responseError.contains("BVI-200102")) {
                    // When a meeting is running on a different channel, the view gets the restart
                    // prompt with trailing flags true and false. With no meeting running, it gets
                    // the rejoin prompt with true and true. A match with the current channel is
                    // only logged.
                    if (callManager.isInMeeting2()) {
                        String currentChannelId = Channel.getInstance().getChannelId();
                        if (TextUtils.equals(currentChannelId, r_c_id)) {
                            // 지금 진행중인 채팅방에서 초대 요청이 온 케이스
                            TestLog.logInfo("도달할 수 없는 케이스. (현재 진행중인 대화방으로 초대가 도착)", TAG);
                        } else {
                            view.onMessageReceived(R.string.popup_notice, R.string.popup_restart_vchat, chatroom, r_c_id, channelType, true, false);
                        }
                    } else {
                        view.onMessageReceived(R.string.popup_notice, R.string.popup_rejoin_vchat, chatroom, r_c_id, channelType, true, true);
                    }
                } else if (responseError.contains("BVI-200150")) {
                    view.onRoomStateChanged(R.string.popup_notice, R.string.voice_recognizer_gone_channel, true);
                } else {
                    view.onMemberUpdated(R.string.popup_notice, R.string.vchat_connect_fail_network_error, chatroom, r_c_id);
                }
            }
        } else {
            // Reached when the entry is null or the connection failed.
            view.onRoomStateChanged(R.string.popup_notice, R.string.popup_no_network_connection, true);
        }
    }

    /**
     * Runs on the executor thread and blocks on the TCP invite. On success it reads the current
     * chatroom from callManager rather than from the arguments, and stops if there is none. It
     * posts a chatroom refresh to the main thread and, when the response carries a non-empty user
     * list, sends the video-chat invite for the current channel. On failure it shows one
     * deduplicated toast, chosen by result code and then by network availability.
     */
    private void inviteToChat(long chatroomId, long ownerUserId, ChatroomType chatType, boolean consumerProtection,
                              List<ChatroomMemberEntity> members, List<ChatroomMemberEntity> pendingMembers,
                              List<KeyInfoHolder> addedKeySets, int maxKeyVersion, String senderDeviceSessionId, long[] connId) {
        TestLog.logWarning("getInviteChatTask", TAG);
        BlueTcpResponseContext responseContext = chatService.requestInviteChatSync(null, 0, chatroomId, ownerUserId, chatType, consumerProtection,
                members, pendingMembers, addedKeySets, maxKeyVersion, senderDeviceSessionId, connId);
        BlueTcpResponseContext.ResultSummary responseSummary = responseContext.getResultSummary();
        if (responseSummary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            ChatroomEntity chatroom = this.callManager.getChatroomEntity();
            if (chatroom == null) {
                TestLog.logInfo("requestInviteChatResponse :: chatroomEntity is NULL", TAG);
                return;
            }
            // Partial success shows a toast only for SECURE chatrooms; other chat types treat it
            // like full success.
            if (responseSummary.getResultCode() == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue()
                    && chatroom.getChatType() == ChatroomType.SECURE) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_create_chatroom_partial_error_receiver_no_device);
            }
            handler.post(() -> refreshChatroomState());
            if (responseContext.getCustomObject() != null) {
                // The custom object is cast without a type check and is used as a list of the user
                // IDs to invite into the channel.
                ArrayList<Long> userList = (ArrayList) responseContext.getCustomObject();
                if (!userList.isEmpty()) {
                    // getChatroomEntity is read a second time here; the non-null check above
                    // applies only if it still returns a chatroom.
                    long serverChatroomId = callManager.getChatroomEntity().getServerChatroomId();
                    String channelId = Channel.getInstance().getChannelId();
                    sendVChatInvite(serverChatroomId, channelId, userList);
                }
            }
        } else {
            // Order matters: a non-member result or the two chatbot results win over the network
            // check, and only after those does a missing network give the no-network toast.
            if (responseSummary.getResultCode() == BlueServerResultCodeConst.USER_NOT_CHATROOM_MEMBER.getValue()) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_invite_fail_not_member);
            } else if (responseSummary.getResultCode() == BlueServerResultCodeConst.BLOCKED_CHATBOT_RELATION.getValue()
                    || responseSummary.getResultCode() == BlueServerResultCodeConst.CHATBOT_VIOLATION.getValue()) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.popup_appbot_included);
            } else if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.popup_no_network_connection);

            } else {
                // NOT_ENABLED_RECEIVER fails with no toast; every other remaining code shows the
                // generic invite failure.
                if (responseSummary.getResultCode() != BlueServerResultCodeConst.NOT_ENABLED_RECEIVER.getValue()) {
                    ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_invite_fail);
                }
            }
        }
    }

    /**
     * Captures every invite argument so that inviteToChat can run later on the executor.
     */
    public Runnable inviteTask(long chatroomId, long ownerUserId, ChatroomType chatType, boolean consumerProtection,
                               List<ChatroomMemberEntity> members, List<ChatroomMemberEntity> pendingMembers,
                               List<KeyInfoHolder> addedKeySets, int maxKeyVersion, String senderDeviceSessionId, long[] connId) {
        return () -> inviteToChat(chatroomId, ownerUserId, chatType, consumerProtection, members, pendingMembers, addedKeySets, maxKeyVersion,
                senderDeviceSessionId, connId);
    }

    /**
     * Each chatroom refresh queues a new authorization fetch; several refreshes queue several
     * fetches.
     */
    @Override
    public void onChatroomsRefreshed() {
        getExecutor().execute(authTask());
    }

    /**
     * Forwards the sync data unchanged to an executor task that sends the chat invite.
     */
    @Override
    public void onChatroomSynced(long chatroomId, long ownerUserId, ChatroomType chatType, boolean consumerProtection, List<ChatroomMemberEntity> members,
                                 List<ChatroomMemberEntity> pendingMembers, List<KeyInfoHolder> addedKeySets, int maxKeyVersion, String senderDeviceSessionId,
                                 long[] connId) {
        getExecutor().execute(inviteTask(chatroomId, ownerUserId, chatType, consumerProtection, members, pendingMembers,
                addedKeySets, maxKeyVersion, senderDeviceSessionId, connId));
    }

    /**
     * Starts a join from the chatroom screen with reply code 117. The Bundle keys chatroomEntity,
     * channelId and channelType must match those read in handleJoinChatroomResponse. action is
     * passed in the argument position where onRoomNotice passes memberCount.
     */
    @Override
    public void onRoomMessageSent(long chatroomId, String channelId, int action, ChatroomEntity chatroom, String channelType) {
        TestLog.logDebug("joinVChatActorFromChatroom", TAG);
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatroomEntity", chatroom);
        bundle.putString("channelId", channelId);
        bundle.putString("channelType", channelType);
        String sttYn = this.callManager.isSttModeShown() ? "Y" : "N";
        String lang = DeviceUtil.getSimpleLanguage();
        lifeCycleModule.joinVChatActor(handler, 117,
                chatroomId, channelId,
                action,
                sttYn, lang,
                bundle);
    }

    /**
     * Returns true only for a non-null response whose vcAuthYn is "Y" in any case ("y" also
     * counts); null, "N" or anything else gives false.
     */
    public final boolean isAcceptAuthRequired(VChatActorAcceptResponseEntry response) {
        if (response == null) {
            return false;
        }
        return "Y".equalsIgnoreCase(response.vcAuthYn);
    }

    /**
     * Same rule as isAcceptAuthRequired, applied to join and switch replies; a null result gives
     * false, so a missing body never asks for auth.
     */
    public final boolean isAuthRequired(VChatCommonResponseEntry result) {
        if (result == null) {
            return false;
        }
        return "Y".equalsIgnoreCase(result.vcAuthYn);
    }

    /**
     * The flag sits in the nested response object, so both levels are null-checked before the
     * case-insensitive "Y" comparison.
     */
    public final boolean isCreateAuthRequired(VChatV2ChannelCreateResponseEntry response) {
        return response != null && response.response != null && "Y".equalsIgnoreCase(response.response.vcAuthYn);
    }

    /**
     * Sends the reject with request code 0, so no reply is handled here.
     */
    @Override
    public void onMemberInvited(long chatroomId, String userId, String channelId,
                                boolean isResume) {
        lifeCycleModule.rejectVChat(handler, 0, chatroomId, userId, channelId, isResume);
    }

    /**
     * Reply to code 119 from requestVChatActorStatus. With a SUCCESS reply and a status of zero or
     * more (for example 0), the view gets the rejoin prompt for the channel ID in the result, with
     * flags false and true. A negative status (for example -1), a null body or a non-success code
     * without BVI-200103 shows vchat_join_error.
     */
    public final void handleActorStatusResponse(Message msg) {
        TestLog.logDebug("getVChatActorStatusResponse", TAG);
        ChatroomEventListener7 view = getActiveView();
        if (view == null) {
            return;
        }
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        int errorResId = R.string.vchat_join_error;
        if (httpEntry != null && httpEntry.isConnectionSuccess() && httpEntry.getHttpResultCode() != null) {
            Bundle bundle = (Bundle) httpEntry.getCustomObject();
            ChatroomEntity chatroom = bundle.getParcelable("chatroomEntity");
            String channelType = bundle.getString("channelType");
            if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatActorStatusResultEntry result = (VChatActorStatusResultEntry) httpEntry.getHttpResponseObject();
                if (result != null) {
                    TestLog.logDebug("SERVER_REQ_CODE_GET_VCHAT_ACTOR_STATUS : SUCCESS : result.status :" + result.status, TAG);
                    if (result.status >= 0) {
                        // Uses the channel ID from the status result, not the one stored in the
                        // Bundle.
                        view.onMessageReceived(R.string.popup_notice, R.string.popup_rejoin_vchat, chatroom, result.channelId, channelType, false, true);
                        return;
                    }
                }
            } else {
                String responseError = (String) httpEntry.getHttpResponseErrorObject();
                if (!TextUtils.isEmpty(responseError) && responseError.contains("BVI-200103")) {
                    errorResId = R.string.vchat_max_users_error;
                }
            }
        } else {
            errorResId = R.string.popup_no_network_connection;
        }
        view.onRoomStateChanged(R.string.popup_notice, errorResId, true);
    }

    /**
     * Sends callVChat with the deleted list in the argument position where sendVChatInvite passes
     * participant IDs. The reply returns as code 122, which handleAddRoomResponse processes.
     */
    @Override
    public void onMembersRemoved(long chatroomId, String channelId, List<Integer> deletedList) {
        lifeCycleModule.callVChat(handler, 122, chatroomId, channelId, null, deletedList, null);
    }

    /**
     * Reply to code 125 from onRoomPropertyChanged. Success calls enterChatroomMeeting with the
     * chatroom, rather than building ConnectParams, and takes the auth flag from the accept body
     * (false if the body is null). The error mapping is the same as in handleJoinIncomingResponse:
     * empty body, max users, in-meeting restart versus rejoin prompt, BVI-200150, then the
     * network-error fallback.
     */
    public final void handleAcceptIncomingResponse(Message msg) {
        TestLog.logDebug("acceptVChatFromIncomingResponse", TAG);
        ChatroomEventListener7 view = getActiveView();
        if (view == null) {
            return;
        }
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        if (httpEntry != null && httpEntry.isConnectionSuccess()) {
            Bundle bundle = (Bundle) httpEntry.getCustomObject();
            ChatroomEntity chatroom = bundle.getParcelable("chatroomEntity");
            String r_c_id = bundle.getString("channelId");
            String channelType = bundle.getString("channelType");
            // Read before the result code is checked; on the failure path it is not used.
            VChatActorAcceptResponseEntry result = (VChatActorAcceptResponseEntry) httpEntry.getHttpResponseObject();
            if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                callManager.enterChatroomMeeting(chatroom, isAcceptAuthRequired(result));
            } else {
                String responseError = (String) httpEntry.getHttpResponseErrorObject();
                TestLog.logInfo("acceptVChatFromIncomingResponse error " + responseError, TAG);
                if (TextUtils.isEmpty(responseError)) {
                    view.onMemberUpdated(R.string.popup_notice, R.string.vchat_connect_fail_connect_error, chatroom, r_c_id);
                } else if (responseError.contains("BVI-200103")) {
                    view.onMemberUpdated(R.string.vchat_resource_dialog_title, R.string.vchat_max_users_error, chatroom, r_c_id);
                } else if (responseError.contains("BVI-200101") || responseError.contains("BVI-200102")) {
                    if (callManager.isInMeeting2()) {
                        String currentChannelId = Channel.getInstance().getChannelId();
                        if (TextUtils.equals(currentChannelId, r_c_id)) {
                            // 지금 진행중인 채팅방에서 초대 요청이 온 케이스
                            TestLog.logInfo("도달할 수 없는 케이스. (현재 진행중인 대화방으로 초대가 도착)", TAG);
                        } else {
                            view.onMessageReceived(R.string.popup_notice, R.string.popup_restart_vchat, chatroom, r_c_id, channelType, true, false);
                        }
                    } else {
                        view.onMessageReceived(R.string.popup_notice, R.string.popup_rejoin_vchat, chatroom, r_c_id, channelType, true, true);
                    }
                } else if (responseError.contains("BVI-200150")) {
                    view.onRoomStateChanged(R.string.popup_notice, R.string.voice_recognizer_gone_channel, true);
                } else {
                    view.onMemberUpdated(R.string.popup_notice, R.string.vchat_connect_fail_network_error, chatroom, r_c_id);
                }
            }
        } else {
            view.onRoomStateChanged(R.string.popup_notice, R.string.popup_no_network_connection, true);
        }
    }

    /**
     * Cancels a pending create for the chatroom; code 0 means no reply is handled.
     */
    @Override
    public void onRoomLeft(long chatroomId) {
        lifeCycleModule.cancelVchatCreate(this.handler, 0, chatroomId);
    }

    /**
     * Cancels a pending join for the chatroom and channel; also code 0, so no reply is handled.
     */
    @Override
    public void onRoomRenamed(long chatroomId, String channelId) {
        lifeCycleModule.cancelVchatJoin(this.handler, 0, chatroomId, channelId);
    }

    /**
     * Rebuilds the same Bundle keys so handleActorStatusResponse can recover the chatroom and
     * channel type. The server chatroom ID comes from the entity, which must be non-null.
     */
    public final void requestVChatActorStatus(ChatroomEntity chatroom, String channelId, String userId, String channelType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatroomEntity", chatroom);
        bundle.putString("channelId", channelId);
        bundle.putString("channelType", channelType);
        long chatroomId = chatroom.getServerChatroomId();
        lifeCycleModule.getVChatActorStatus(handler,
                119,
                chatroomId,
                channelId, userId,
                bundle);
    }

    /**
     * The flags argument is stored under the channelType key, which handleAcceptIncomingResponse
     * later reads back as the channel type. The server chatroom ID is sent as a decimal string,
     * for example 42 becomes "42".
     */
    @Override
    public void onRoomPropertyChanged(ChatroomEntity chatroom, String channelId, String flags) {
        TestLog.logDebug("acceptVChatFromIncoming", TAG);
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatroomEntity", chatroom);
        bundle.putString("channelId", channelId);
        bundle.putString("channelType", flags);
        String sttYn = callManager.isSttModeShown() ? "Y" : "N";
        String lang = DeviceUtil.getSimpleLanguage();
        lifeCycleModule.acceptActorVchat(handler,
                125,
                Long.toString(chatroom.getServerChatroomId()),
                channelId,
                sttYn, lang,
                bundle);
    }

    /**
     * Joins from an incoming invite with reply code 118, sending memberCount where
     * onRoomMessageSent sends action. The Bundle lets handleJoinIncomingResponse build its dialogs
     * for the same chatroom and channel.
     */
    @Override
    public void onRoomNotice(ChatroomEntity chatroom, String channelId, int memberCount, String channelType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatroomEntity", chatroom);
        bundle.putString("channelId", channelId);
        bundle.putString("channelType", channelType);
        String sttYn = callManager.isSttModeShown()
                ? "Y" : "N";
        String lang = DeviceUtil.getSimpleLanguage();

        lifeCycleModule.joinVChatActor(handler, 118,
                chatroom.getServerChatroomId(), channelId,
                memberCount,
                sttYn, lang,
                bundle);
    }

    /**
     * Reply to code 120 from onRoomNotified. Success with buildable params enters the new channel
     * and returns, leaving the silent screen-share stop flag as onRoomNotified set it. Every other
     * outcome shows a notice (no-network when there is no connection, otherwise vchat_join_error,
     * since no error codes are parsed here) and then clears the flag.
     */
    public final void handleSwitchChannelResponse(Message msg) {
        TestLog.logDebug("switchVChatChannelResponse", TAG);
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        int errorResId = R.string.vchat_join_error;
        if (httpEntry != null && httpEntry.isConnectionSuccess() && httpEntry.getHttpResultCode() != null) {
            Bundle bundle = (Bundle) httpEntry.getCustomObject();
            ChatroomEntity chatroom = bundle.getParcelable("chatroomEntity");
            String channelType = bundle.getString("channelType");

            if (httpEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                VChatCommonResponseEntry result = (VChatCommonResponseEntry) httpEntry.getHttpResponseObject();
                if (result != null) {
                    ConnectParams params = buildConnectParams(result);
                    if (params != null) {
                        TestLog.logDebug("enterMeeting() chatroomEntity:" + chatroom.getTitle(), TAG);
                        callManager.enterMeeting2(params,
                                CallEventListener.parseChannelType(channelType),
                                chatroom, false, isAuthRequired(result));
                        return;
                    }
                }
            }
        } else {
            errorResId = R.string.popup_no_network_connection;
        }
        ChatroomEventListener7 view = getActiveView();
        if (view != null) {
            view.onRoomStateChanged(R.string.popup_notice, errorResId, true);
        }
        // Runs even when the view is gone, so the flag is reset whenever the switch did not enter
        // a meeting.
        callManager.setStopScreenShareSilently(false);
    }

    /**
     * The silent screen-share stop flag is set before the request is sent, and
     * handleSwitchChannelResponse clears it on failure. channelIdToReject and permitType are
     * passed through to the switch request unchanged.
     */
    @Override
    public void onRoomNotified(ChatroomEntity chatroom, String channelId, int permitType, String channelIdToReject, String channelType) {
        TestLog.logDebug("switchVChatChannel", TAG);
        this.callManager.setStopScreenShareSilently(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("chatroomEntity", chatroom);
        bundle.putString("channelId", channelId);
        bundle.putString("channelType", channelType);
        String sttYn = callManager.isSttModeShown() ? "Y" : "N";
        String lang = DeviceUtil.getSimpleLanguage();
        lifeCycleModule.switchVChatChannel(handler,
                120,
                chatroom.getServerChatroomId(), channelId,
                permitType, channelIdToReject,
                sttYn, lang,
                bundle);
    }

    /**
     * The view is refreshed first, whatever the outcome; the rest only logs the result code and
     * error object, or a no-network message, and shows nothing to the user.
     */
    public final void handleLayoutChangeResponse(Message msg) {
        TestLog.logDebug("SERVER_REQ_CODE_VC_LAYOUT_CHANGE", TAG);
        ChatroomEventListener7 view = getActiveView();
        if (view != null) {
            view.onRefresh();
        }
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        if (httpEntry != null && httpEntry.isConnectionSuccess()
                && httpEntry.getHttpResultCode() != null) {
            TestLog.logDebug("VcLayoutChange getHttpResultCode: " + httpEntry.getHttpResultCode(), TAG);
            TestLog.logDebug("VcLayoutChange getHttpResponseErrorObject: " + httpEntry.getHttpResponseErrorObject(), TAG);
        } else {
            // The string resource is loaded only to build the log text.
            TestLog.logDebug("VcLayoutChange getHttpResponseError message: "
                    + CommonApplication.getAppContext().getString(R.string.popup_no_network_connection), TAG);
        }
    }

    /**
     * Same pattern as the layout change handler: refresh the view whatever the outcome, then only
     * log.
     */
    public final void handleLayoutRemoveResponse(Message msg) {
        TestLog.logDebug("SERVER_REQ_CODE_VC_LAYOUT_REMOVE", TAG);
        ChatroomEventListener7 view = getActiveView();
        if (view != null) {
            view.onRefresh();
        }
        BlueHttpTextResponseEntry httpEntry = (BlueHttpTextResponseEntry) msg.obj;
        if (httpEntry != null && httpEntry.isConnectionSuccess()
                && httpEntry.getHttpResultCode() != null) {
            TestLog.logDebug("VcLayoutRemove getHttpResultCode: " + httpEntry.getHttpResultCode(), TAG);
            TestLog.logDebug("VcLayoutRemove getHttpResponseErrorObject: " + httpEntry.getHttpResponseErrorObject(), TAG);
        } else {
            TestLog.logDebug("VcLayoutRemove getHttpResponseError message: "
                    + CommonApplication.getAppContext().getString(R.string.popup_no_network_connection), TAG);
        }
    }

    /**
     * Copies the channel, actor, OTP and front-manager fields of a join or switch reply into
     * ConnectParams. The P2P policy comes from CallUtils, not the response, and the foreground
     * service is turned off. Any exception during the copy, such as a null server list in the
     * for-each loops, is logged and gives null, which callers treat as a failed join.
     */
    public final ConnectParams buildConnectParams(VChatCommonResponseEntry response) {
        if (response == null) {
            return null;
        }
        ConnectParams mParams = null;
        try {
            mParams = new ConnectParams();

            mParams.setServiceId(response.serviceId);
            mParams.setChannelId(response.channelId);
            mParams.setActorId(response.actorId);
            mParams.setJoinAuthOtp(response.joinAuthOtp);

            int msgP2PPolicyCode = CallUtils.getP2pPolicyCode();
            mParams.setP2pPolicyCode(msgP2PPolicyCode);

            mParams.setFrontManagerAuthKey(response.frontManagerAuthKey);
            mParams.setEnableForegroundService(false);

            // Declared as FrontManager but filled with Server objects, each carrying the ip, port
            // and connection type of one response entry.
            ArrayList<FrontManager> privateFrontManagerList = new ArrayList<>();
            for (VChatCommonResponseEntry.FrontManagerListEntry privateServer : response.privateFrontManagerList) {
                Server server = new Server();
                server.setIp(privateServer.ip);
                server.setPort(privateServer.port);
                server.setProtocolType(privateServer.connectionType);
                privateFrontManagerList.add(server);
            }
            mParams.setPrivateFrontManagerList(privateFrontManagerList);

            ArrayList<FrontManager> mPublicFrontManagerList = new ArrayList<>();
            for (VChatCommonResponseEntry.FrontManagerListEntry publicServer : response.publicFrontManagerList) {
                Server server = new Server();
                server.setIp(publicServer.ip);
                server.setPort(publicServer.port);
                server.setProtocolType(publicServer.connectionType);
                mPublicFrontManagerList.add(server);
            }
            mParams.setPublicFrontManagerList(mPublicFrontManagerList);

            mParams.setPermissionName("com.lansabex.squaremessenger.permission.CHANNEL_MESSAGE");
            // When encryption is flagged "Y" (in any case), the channel ID itself is set as the
            // encryption key; otherwise no key is set.
            if ("Y".equalsIgnoreCase(response.encryptYn)) {
                mParams.setEncryptKey(response.channelId);
            }
        } catch (Exception e) {
            TestLog.logInfo("param exception" + e, TAG);
            mParams = null;
        }
        return mParams;
    }
    /**
     * Same mapping as buildConnectParams, but every field is read from the nested response object
     * of a channel-create reply. Exceptions during the copy are caught and logged.
     */
    public final ConnectParams buildCreateChannelConnectParams(VChatV2ChannelCreateResponseEntry response) {
        if (response == null) {
            return null;
        }
        ConnectParams mParams = null;
        try {
            mParams = new ConnectParams();

            mParams.setServiceId(response.response.serviceId);
            mParams.setChannelId(response.response.channelId);
            mParams.setActorId(response.response.actorId);
            mParams.setJoinAuthOtp(response.response.joinAuthOtp);

            int msgP2PPolicyCode = CallUtils.getP2pPolicyCode();
            mParams.setP2pPolicyCode(msgP2PPolicyCode);

            mParams.setFrontManagerAuthKey(response.response.frontManagerAuthKey);
            mParams.setEnableForegroundService(false);

            ArrayList<FrontManager> privateFrontManagerList = new ArrayList<>();
            for (VChatV2ChannelCreateResponseEntry.FrontManagerListEntry privateServer : response.response.privateFrontManagerList) {
                Server server = new Server();
                server.setIp(privateServer.ip);
                server.setPort(privateServer.port);
                server.setProtocolType(privateServer.connectionType);
                privateFrontManagerList.add(server);
            }
            mParams.setPrivateFrontManagerList(privateFrontManagerList);

            ArrayList<FrontManager> mPublicFrontManagerList = new ArrayList<>();
            for (VChatV2ChannelCreateResponseEntry.FrontManagerListEntry publicServer : response.response.publicFrontManagerList) {
                Server server = new Server();
                server.setIp(publicServer.ip);
                server.setPort(publicServer.port);
                server.setProtocolType(publicServer.connectionType);
                mPublicFrontManagerList.add(server);
            }
            mParams.setPublicFrontManagerList(mPublicFrontManagerList);

            mParams.setPermissionName("com.lansabex.squaremessenger.permission.CHANNEL_MESSAGE");
            if ("Y".equalsIgnoreCase(response.response.encryptYn)) {
                mParams.setEncryptKey(response.response.channelId);
            }
        } catch (Exception e) {
            TestLog.logInfo("param exception" + e, TAG);
        }
        return mParams;
    }

    /**
     * Returns null when the view has been garbage-collected or reports that it is finishing;
     * callers skip their view updates in both cases.
     */
    public final ChatroomEventListener7 getActiveView() {
        ChatroomEventListener7 view = this.viewRef.get();
        if (view == null || !view.isNotFinishing()) {
            return null;
        }
        return view;
    }
}
