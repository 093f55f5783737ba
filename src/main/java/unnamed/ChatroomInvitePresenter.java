/*
 * Presenter behind the chatroom member bottom sheet: it turns member-sheet callbacks into chatroom
 * creation, invite, member-list and call-list work. Each callback hands its job to one static
 * single-thread executor, so jobs from every instance run one at a time in submit order and may
 * block on module futures. Results and messages are posted to the main looper and reach the sheet
 * only through getView, which drops them once the view is gone or inactive. onStart and onStop
 * register and unregister the presenter on the message event bus, so onChannelMemberChanged is
 * delivered only between those two calls.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatCallListResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.CreateChatRoomResult;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ChatroomInvitePresenter implements ChatroomMemberCallback {
    public static final String TAG = "ic3";
    /**
     * Process-wide singletons: callManager starts the chatroom after a successful group creation
     * and supplies the current chatroom when handleInviteResponse succeeds; chatroomSession is
     * told to re-query chat info after that invite.
     */
    public final CallEventListener callManager = CallEventListener.getInstance();
    public final ChatMemberManager chatroomSession = ChatMemberManager.getInstance();
    /**
     * Held weakly so that a pending presenter task does not keep the sheet view reachable; getView
     * is the only reader and turns a cleared reference into null.
     */
    public final WeakReference<ChatroomMemberSheetView> viewRef;
    public Context context;
    /**
     * Static and bound to the main looper; every view update in this class goes through it,
     * because the worker thread below must not touch the view directly.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ILifeCycleModule lifeCycleModule;
    public final static LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * One core thread, one maximum thread and an unbounded queue: every task from every presenter
     * instance runs serially in submission order, and none is rejected for capacity. The 60000 ms
     * keep-alive does not apply to core threads unless core time-out is enabled, so the worker
     * stays alive once started.
     */
    public final static Executor executor =
            new ThreadPoolExecutor(1, 1, 60000,
                                   TimeUnit.MILLISECONDS, taskQueue);
    
    /**
     * Messaging module taken once in the constructor; createChatroomOnServer and
     * createChatroomEntity fetch the module again from ModuleManager instead of using this field.
     */
    public ChatroomService4 chatroomDao;

    /**
     * Stores the view weakly and the context strongly, then pulls the messaging and life-cycle
     * modules used by the invite, call and DB paths.
     */
    public ChatroomInvitePresenter(final Context context,
                                   final ChatroomMemberSheetView view) {
        this.viewRef = new WeakReference<>(view);
        this.context = context;
        chatroomDao =
                ModuleManager.getInstance().getMessagingModule();
        lifeCycleModule =
                ModuleManager.getInstance().getLifeCycleModule();
    }

    /**
     * Returns the view only while it is still referenced and reports isActive; every UI callback
     * below checks this result against null before acting.
     */
    public ChatroomMemberSheetView getView() {
       ChatroomMemberSheetView memberView = this.viewRef.get();
       if (memberView != null && memberView.isActive()) {
           return memberView;
       }
       return null;
   }

    @Override
    public void onStart() {
        // Registering is what makes the event bus deliver ChannelMemberEvent to
        // onChannelMemberChanged.
        MessageEvents.getEventBus()
                     .register(this);
    }

    @Override
    public void onStop() {
        // Must pair with onStart; after this no channel member events reach this presenter.
        MessageEvents.getEventBus()
                     .unregister(this);
    }

    @Override
    public void onMembersLoaded(final ChatroomEntity chatroom, final ArrayList<ChatroomMemberEntity> newMembers, final ArrayList<Long> chatMemberIds) {
        // Runs on the serial executor because creation blocks on DB inserts and on a server reply
        // for up to 60 seconds.
        executor.execute(() -> createChatroomInVchat(newMembers, chatroom, chatMemberIds));
    }

    /**
     * Builds the member map, inserts the new group chatroom locally, creates it on the server,
     * rolls back the local row on failure, and on success starts the video call and chatroom and
     * closes the sheet. The chatMemberIds list decides whether a video chat call is placed; an
     * empty list skips it.
     */
    private void createChatroomInVchat(final ArrayList<ChatroomMemberEntity> newMembers, final ChatroomEntity chatroom,
                                            final ArrayList<Long> chatMemberIds) {
        // 채팅방을 1:1 -> Group 으로 전환
            // owner
        LinkedHashMap<Long, ChatroomMemberEntity> allMembers = new LinkedHashMap<>();
        // The current user goes in first as OWNER, so the LinkedHashMap iteration order always
        // starts with the owner.
        ChatroomMemberEntity member = ChatroomMemberEntity.create(ChatUtils.getCurrentUserId())
                .setUserName(ModuleManager.getInstance().getBuddyModule().getMyName())
                .setMemberType(MemberRole.OWNER);
        allMembers.put(member.getUserId(), member);
            // 초대된 사람들
        for (ChatroomMemberEntity newMember : newMembers) {
            allMembers.put(newMember.getUserId(), newMember);
        }

        // Copies the map values in insertion order; this list feeds the local DB insert and the
        // generated title, while the map keys feed the server request.
        List<ChatroomMemberEntity> memberEntities = new ArrayList<>();
        for (Map.Entry<Long, ChatroomMemberEntity> entry : allMembers.entrySet()) {
            memberEntities.add(entry.getValue());
        }
            // create chatroom DB
        ChatroomEntity createdEntity = createChatroomEntity(chatroom, ChatroomType.GROUPCHAT, memberEntities);

        // Blocks this worker thread until the server replies, the 60 second wait runs out, or an
        // earlier check fails.
        CreateChatRoomResult result = createChatroomOnServer(allMembers, chatroom, createdEntity);

        // Any result other than SUCCESS or SUCCESS_PARTIAL undoes the local insert, but only when
        // a positive client id shows a row was actually written.
        if (result != CreateChatRoomResult.SUCCESS && result != CreateChatRoomResult.SUCCESS_PARTIAL) {
            if (createdEntity != null && createdEntity.getClientChatroomId() > 0) {
                int cnt = ChatroomDeleteHelper.deleteChatroomById(CommonApplication.getAppContext().getContentResolver(),
                                                                  createdEntity.getClientChatroomId(),
                                                                  createdEntity.getServerChatroomId(),
                                                                  createdEntity.getChatType());
                // A delete event is posted only when rows were removed; it carries a placeholder
                // entity with client id -1 rather than the deleted room.
                if (cnt > 0) {
                    Logger2.logError("delete created chatroom result:" + cnt, TAG);
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB, ChatroomEntity.fromClientId(-1)));
                }
            }

        }
        // On this branch createdEntity is non-null, because createChatroomOnServer returns one of
        // these two results only after confirming a positive server id.
        if (result == CreateChatRoomResult.SUCCESS || result == CreateChatRoomResult.SUCCESS_PARTIAL) {
                TestLog.logDebug("showCreateChatroomInVchat postExecute#3" + createdEntity, TAG);

                // Partial success still creates the room; the toast tells the user that some
                // receivers got no delivery.
                if (result == CreateChatRoomResult.SUCCESS_PARTIAL) {
                    showToastRes(R.string.toast_create_chatroom_partial_error_receiver_no_device);
                }

                // The call request's future is not awaited here, so startChatroom and the sheet
                // dismissal proceed without waiting for the call result.
                if(!chatMemberIds.isEmpty()) {
                    lifeCycleModule.callVChat(null,
                                              -1,
                                              createdEntity.getServerChatroomId(),
                                              Channel.getInstance().getChannelId(),
                                              chatMemberIds,
                                              null,
                                              null);
                }

                callManager.startChatroom(createdEntity);
                // Dismissing the sheet is posted to the main looper because this method runs on
                // the executor thread.
                mainHandler.post(() -> notifyCreateSuccess());

            } else {
                // Failure messages are chosen in order: no network first, then a generic service
                // error for any non-null result, then a link-creation failure message when the
                // result is null.
                if (!DeviceUtils.isNetworkAvailable()) {
                    showToastRes(R.string.popup_no_network_connection);
                } else {
                    if (result != null) {
                        TestLog.logInfo("showCreateChatroomInVchat RESULT: " + result.name(), TAG);
                        showToastRes(R.string.service_error_information_message);
                    } else {
                        TestLog.logInfo("showCreateChatroomInVchat RESULT IS NULL!!", TAG);
                        showToastRes(R.string.fail_link_create_chat);
                    }
                }
            }
    }

    /**
     * Checks run in a fixed order, each with its own result: null entity or non-positive client id
     * give EXCEPTION_CLIENT_CHATROOM_ID_INVALID, a failed TCP task gives
     * ERROR_CREATE_CHATROOM_REQUEST, a non-positive server id gives
     * EXCEPTION_SERVER_CHATROOM_ID_INVALID, and only then is the reply code mapped to
     * SUCCESS_PARTIAL or SUCCESS.
     */
    public final CreateChatRoomResult createChatroomOnServer(LinkedHashMap<Long, ChatroomMemberEntity> allMembers,
                         ChatroomEntity chatroom, ChatroomEntity createdEntity) {
        if (createdEntity == null) {
            Logger2.logError(" --  start auto create_room, ERROR, created entity is null", TAG);
            return CreateChatRoomResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
        }

        // A non-positive client id means insertChatroomAndMembers did not produce a local row, so
        // no server request is sent.
        Logger2.logDebug(" --  start auto create_room, #1 create chatroom without member (DB) result, clientChatroomId:" +
                             chatroom.getClientChatroomId() + " -> " + createdEntity.getClientChatroomId(), TAG);

        // 새로생성된 방정보가 DB 에 insert 되지 않았다면
        if (createdEntity.getClientChatroomId() <= 0) {
            Logger2.logError(" --  start auto create_room, ERROR, could not create chatroom on DB", TAG);
            return CreateChatRoomResult.EXCEPTION_CLIENT_CHATROOM_ID_INVALID;
        }

        // The server request takes user ids only, taken from the map keys in insertion order with
        // the owner first.
        List<Long> allUserIds = new ArrayList<>();
        for (Map.Entry<Long, ChatroomMemberEntity> entry : allMembers.entrySet()) {
            allUserIds.add(entry.getKey());
        }

        Logger2.logDebug(" --  start auto create_room, #2 create chatroom with all members (SERVER) ... ", TAG);
        // Stays 0 when the request throws, so after an exception the SUCCESS_PARTIAL comparison
        // below runs against 0.
        int resultCode = 0;
        // The request is built entirely from the locally created entity, including its profile
        // icon, text, color and shared flag, plus the current channel id.
        Future<BlueTcpResponseContext> future = ModuleManager.getInstance()
                .getMessagingModule()
                .requestAutoCreateChatroomIfNeedTask(null,
                                                     -1,
                                                     createdEntity.getClientChatroomId(),
                                                     createdEntity.getTitle(),
                                                     createdEntity.isHidden(),
                                                     createdEntity.getProfileUrl(),
                                                     createdEntity.getChatType(),
                                                     allUserIds,
                                                     null,
                                                     false,
                                                     null,
                                                     Channel.getInstance()
                                                            .getChannelId(), // channelId
                                                     createdEntity.getNicknameTitle(),
                                                     createdEntity.isSoundEnabled(),
                                                     createdEntity.getProfileInfo()
                                                                  .getIcon(),
                                                     createdEntity.getProfileInfo()
                                                                  .getText(),
                                                     createdEntity.getProfileInfo()
                                                                  .getColor(),
                                                     createdEntity.getProfileInfo()
                                                                  .isShared());

        try {
            // Waits at most 60 seconds; a timeout, interruption, failed cast or null reply lands
            // in the catch below, and the server-id check then decides the outcome.
            BlueTcpResponseContext resultFuture = future.get(60, TimeUnit.SECONDS);

            BlueTcpResponseContext.TcpTaskResult resultOnSvr = resultFuture.getResultSummary()
                                                                           .getTcpTaskResult();
            // The server response is cast to a create-chatroom reply; a different response type
            // throws ClassCastException and is caught below.
            SSMGPB.CreateChatroomReply result = (SSMGPB.CreateChatroomReply) resultFuture.getServerResponseContext();

            long serverChatroomId = result.getChatroomId();
            long createTime = result.getCreateTimeMillis();

            // The reply code is read before the task result is examined, so it is available to
            // both the failure event and the final partial-success check.
            resultCode = result.getResult().getCode();
            if (resultOnSvr == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                // Both server chatroom ids pass through AesCipherUtil.encrypt before they go into
                // the log line.
                Logger2.logWarning(" --  start auto create_room, #3 create chatroom with all members (SERVER), result:" + resultOnSvr +
                                       ", resultCode: " + resultCode + ", serverChatroomId:" +
                                       "[[[[[[[[[" + AesCipherUtil.encrypt(createdEntity.getServerChatroomId() + "") + "]]]]]]]]]" +
                                       " -> [[[[[[[[[" + AesCipherUtil.encrypt(serverChatroomId + "") + "]]]]]]]]]" +
                                       ", createTime:" + createTime, TAG);

                // Writing the server id onto the entity is what lets the later check pass and the
                // caller use it for the call and the chatroom start.
                createdEntity.setServerChatroomId(serverChatroomId);
            } else {
                Logger2.logError(" -- start auto create_room, ERROR, failed to create chatroom on SERVER " + resultOnSvr, TAG);

                // Listeners learn of the failure through the shared messaging event helper, keyed
                // by the local client id, with the server code mapped through
                // BlueServerResultCodeConst.get.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomFailureEvent(MessagingEvents.ChatroomFailureEvent.ChatroomFailureType.CREATE_CHATROOM_FAIL,
                                                                             createdEntity.getClientChatroomId(),
                                                                             BlueServerResultCodeConst.get(resultCode)));

                return CreateChatRoomResult.ERROR_CREATE_CHATROOM_REQUEST;
            }

        } catch (Exception e) {
            // Exceptions are only logged; execution falls through to the server-id check, so a
            // timeout ends as EXCEPTION_SERVER_CHATROOM_ID_INVALID unless the entity already held
            // a positive server id.
            Logger2.logException(e, TAG);
        }

        // 새로생성된 방정보가 서버에 생성되지 않았다면
        if (createdEntity.getServerChatroomId() <= 0) {
            Logger2.logError(" --  start auto create_room, could not create chatroom on SERVER", TAG);
            return CreateChatRoomResult.EXCEPTION_SERVER_CHATROOM_ID_INVALID;
        }

        // SUCCESS_PARTIAL here comes from the reply code even though the TCP task itself reported
        // SUCCESS.
        if (resultCode == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue()) {
            return CreateChatRoomResult.SUCCESS_PARTIAL;
        }
        return CreateChatRoomResult.SUCCESS;
    }

    /**
     * Callable from any thread; the resource id is delivered to the view's showErrorMessage on the
     * main looper, and dropped if the view is gone.
     */
    public final void showToastRes(final int res) {
        mainHandler.post(() -> showToast(res));
    }


    /**
     * Posts the text to showToastMessage on the main looper, which hands it to the view's
     * setChatroomName.
     */
    public final void showToastText(final String text) {
        mainHandler.post(() -> showToastMessage(text));
    }

    /**
     * Closes the sheet after a group chatroom was created.
     */
    private void notifyCreateSuccess() {
        if (getView() != null) {
            getView().dismissSheet();
        }
    }

    private void showChatroom(ChatroomEntity chatroomEntity) {
        if (getView() != null) {
            getView().onChatroomCreated(chatroomEntity);
        }
    }

    /**
     * A room without a positive server id exists only locally, so the invite is recorded locally
     * and waited on; otherwise a TCP invite is sent and its summary chooses the success or failure
     * handler.
     */
    private void inviteToChatroom(final ChatroomEntity chatroom, final ArrayList<ChatroomMemberEntity> newMembers) {
        // create chatroom in local
        if (chatroom.getServerChatroomId() <= 0) {
            // Passes 0 and null as the first two arguments, the same pattern as the TCP invite
            // calls.
            Future<Boolean> future = chatroomDao.requestInviteChatForLocalV2(null, 0, chatroom.getClientChatroomId(), chatroom.getChatType(), chatroom.isHidden(), newMembers);
            handleInviteResponseLocal(chatroom, getLocalInviteResult(future));
        } else {
            // Blocking call on the executor thread; a null context means no response at all and is
            // handled before any summary is read.
            BlueTcpResponseContext context = requestInviteTcp(chatroom, newMembers);
            if (handleNullContext(context)) return;

            BlueTcpResponseContext.ResultSummary summary = context.getResultSummary();
            // A null summary goes to handleInviteFailure, which guards every summary read with a
            // null check.
            if (summary != null && summary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                handleInviteSuccess(chatroom, summary);
            } else {
                handleInviteFailure(chatroom, newMembers, summary);
            }
        }
    }

    /**
     * Returns true after queueing a failure toast and the view's onMemberAdded, so callers can
     * return at once; false means the context can be used.
     */
    public final boolean handleNullContext(BlueTcpResponseContext context) {
        if (context == null) {
            showToastRes(R.string.toast_invite_fail);
            mainHandler.post(this::onInviteNullContext);
            return true;
        }
        return false;
    }

    /**
     * The partial-delivery notice appears only for SECURE rooms; in every case the view is then
     * told about the chatroom on the main looper.
     */
    public final void handleInviteSuccess(ChatroomEntity chatroom, BlueTcpResponseContext.ResultSummary summary) {
        if (summary.getResultCode() == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue() &&
            chatroom.getChatType() == ChatroomType.SECURE) {
            ToastUtil.showResToastDedup(context, R.string.toast_create_chatroom_partial_error_receiver_no_device);
        }
        mainHandler.post(() -> showNewChatroom(chatroom));
    }

    /**
     * Server codes are checked first, then network state, then room type, so a known server code
     * wins even when the network is down. Every path ends by posting onInviteFinished, so the view
     * is reset whichever message was shown.
     */
    public final void handleInviteFailure(ChatroomEntity chatroom, ArrayList<ChatroomMemberEntity> members, BlueTcpResponseContext.ResultSummary summary) {
        if (summary != null && summary.getResultCode() == BlueServerResultCodeConst.INVALID_RECEIVER.getValue()) {
            showToastRes(R.string.toast_invite_fail);
            Logger2.logError(summary.getResultMessage(), TAG);

        } else if (summary != null && summary.getResultCode() == BlueServerResultCodeConst.NOT_ENABLED_RECEIVER.getValue()) {
            showToastText(summary.getResultMessage());
            Logger2.logError(summary.getResultMessage(), TAG);

        } else if (summary != null && summary.getResultCode() == BlueServerResultCodeConst.USER_NOT_CHATROOM_MEMBER.getValue()) {
            showToastRes(R.string.toast_invite_fail_not_member);

        } else if (summary != null && summary.getResultCode() == BlueServerResultCodeConst.BLOCKED_CHATBOT_RELATION.getValue()) {
            mainHandler.post(this::showBlockedChatbot);

        } else if (!DeviceUtils.isNetworkAvailable()) {
            showToastRes(R.string.popup_no_network_connection);

        } else {
            // Secure rooms get their own code-to-message mapping, including the null-summary case.
            if (chatroom.getChatType() == ChatroomType.SECURE) {
                showSecureChatError(summary);
            } else if (summary != null &&
                       summary.getResultCode() == BlueServerResultCodeConst.NOT_ALLOWED_CHATBOT_IN_GROUP_CHATROOM.getValue()) {
                // Shows a message naming the first member without a role code; if there is none,
                // nothing is shown.
                showBotInGroupWarning(members);
            } else {
                // With a null summary, or with CHATBOT_VIOLATION, no toast appears on this branch;
                // any other remaining code gets the generic invite failure toast.
                if (summary != null && summary.getResultCode() != BlueServerResultCodeConst.NOT_ENABLED_RECEIVER.getValue() &&
                    summary.getResultCode() != BlueServerResultCodeConst.BLOCKED_CHATBOT_RELATION.getValue()
                    && summary.getResultCode() != BlueServerResultCodeConst.CHATBOT_VIOLATION.getValue()) {
                    showToastRes(R.string.toast_invite_fail);
                }
            }
        }
        mainHandler.post(this::onInviteFinished);
    }

    /**
     * Maps a secure-chat summary to a message: null gives the link failure, 500 the generic invite
     * failure, 3003 the unregistered-mobile message, 4001 a member-limit or generic message, and
     * any other code the invite failure text passed as a string.
     */
    public final void showSecureChatError(BlueTcpResponseContext.ResultSummary summary) {
        if (summary == null) {
            Logger2.logError("SECURE CHAT SUMMARY IS NULL!!", TAG);
            showToastRes(R.string.fail_link_create_chat);
        } else if (summary.getResultCode() == 500) {
            showToastRes(R.string.toast_invite_fail);
        } else if (summary.getResultCode() == 3003) {
            Logger2.logError("SECURE CHAT SUMMARY RESULT CODE: " + summary.getResultCode(), TAG);
            showToastRes(R.string.secure_chat_toast_not_registered_mobile_fail);
        } else if (summary.getResultCode() == 4001) {
            Logger2.logError("SECURE CHAT SUMMARY RESULT CODE: " + summary.getResultCode(), TAG);

            // Only a 4001 whose message contains this exact phrase gets the member-limit text; any
            // other 4001 falls back to the generic invite failure.
            if (summary.getResultMessage()
                       .contains("chat member count limit")) {
                // The number shown is MAX_SECURE_CHAT_MEMBERS + 1; a constant of 29, for example,
                // would show 30.
                showToastText(CommonApplication.getAppContext()
                                               .getString(R.string.secure_chat_toast_invite_failed_member_limit, MaxSecureChatMemberLimit.MAX_SECURE_CHAT_MEMBERS + 1));
            } else {
                showToastRes(R.string.toast_invite_fail);
            }
        } else {
            Logger2.logError("SECURE CHAT SUMMARY RESULT CODE: " + summary.getResultCode(), TAG);
            // Unlike the other branches, the text is resolved to a string here and sent through
            // showToastText.
            showToastText(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.toast_invite_fail));
        }
    }

    /**
     * Runs after an invite that got no response; it calls the same view method as a finished
     * invite.
     */
    private void onInviteNullContext() {
        if (getView() != null) {
            getView().onMemberAdded();
        }
    }

    /**
     * Invite to a room that exists on the server, carrying the room's own option limit, an empty
     * channel string and no removed ids, unlike the call in handleInviteResponse.
     */
    public final BlueTcpResponseContext requestInviteTcp(ChatroomEntity chatroom,
                                                    ArrayList<ChatroomMemberEntity> members) {
        return chatroomDao.requestInviteChatV2(null,
                                               0,
                                               chatroom.getClientChatroomId(),
                                               chatroom.getServerChatroomId(),
                                               chatroom.getChatType(),
                                               chatroom.isHidden(),
                                               members,
                                               null,
                                               null,
                                               chatroom.getOptionLimit(),
                                               "",
                                               null);
    }

    /**
     * Blocks with no timeout until the local invite finishes; any exception, including
     * interruption or a failed task, is logged and reported as false.
     */
    public final boolean getLocalInviteResult(Future<Boolean> future) {
        boolean result = false;
        try {
            result = future.get();
        } catch (Exception e) {
            Logger2.logError("requestInviteChatForLocalV2() exception : " + e, TAG);
        }
        return result;
    }

    /**
     * A false result produces no message; the view is only told about the chatroom on success.
     */
    public final void handleInviteResponseLocal(ChatroomEntity chatroom, boolean result) {
        if (result) {
            mainHandler.post(() -> showChatroom(chatroom));
        }
    }

    private void showNewChatroom(ChatroomEntity chatroom) {
        if (getView() != null) {
            getView().onChatroomCreated(chatroom);
        }
    }

    @Override
    public void onChatroomChanged(ChatroomEntity chatroomEntity) {
        // DB option update runs on the serial executor so it cannot overlap an invite or create
        // task.
        executor.execute(() -> updateInviteOption(chatroomEntity));
    }


    @Override
    public void onMembersUpdated(ChatroomEntity chatroom, ArrayList<ChatroomMemberEntity> newMembers) {
        // Invites run serially with creation, so an invite queued after a creation sees that
        // creation's DB and server effects.
        executor.execute(() -> inviteToChatroom(chatroom, newMembers));
    }

    @Override
    public void onMemberIdsChanged(List<Long> selectedIds) {
        // Asks for the call list of the selected ids; the ids it returns are removed from the
        // sheet.
        executor.execute(() -> fetchCallList(selectedIds));
    }

    @Override
    public void onBottomSheetMembers(long roomId, List<BottomSheetMemberItem> selectedMembers, boolean isEdit) {
        Logger2.logWarning("getOneToOneChatroomMemberInfoFromDb", TAG);
        // Reads the room's members from the DB off the main thread.
        executor.execute(() -> queryOneToOneMembers(roomId, selectedMembers, isEdit));
    }

    @Override
    public void onMemberSelectionChanged(ChatroomEntity roomEntity,
                                         List<ChatroomMemberEntity> currentMembers,
                                         List<Long> removedMemberIds) {
        // Sends the current member list together with the removed ids in one invite request.
        executor.execute(() -> handleInviteResponse(removedMemberIds, roomEntity, currentMembers));
    }

    /**
     * Event bus subscriber, active only between onStart and onStop. Only inserts and delete marks
     * for the channel whose id equals the sheet's chatroom id cause a reload; other event types,
     * other channels and an absent view are ignored.
     */
    @MethodMarker
    public void onChannelMemberChanged(MessageEvents.ChannelMemberEvent event) {
        switch (event.getType()) {
            case INSERT_DB:
            case MARK_AS_DELETE: {
                ChatroomMemberSheetView view = getView();
                if (view == null) {
                    return;
                }
                long chatroomId = view.getChatroomId();
                if (event.getChannelId() == chatroomId) {
                    loadMembersAsync(chatroomId);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends one invite carrying the current members and the removed ids for the active channel. On
     * success it refreshes chat info, places a video chat call for the ids passed as
     * removedMemberIds when that list is not empty, and dismisses the sheet; failures only show a
     * message, and the sheet stays open.
     */
    private void handleInviteResponse(List<Long> removedMemberIds, ChatroomEntity roomEntity, List<ChatroomMemberEntity> currentMembers) {
        // The DAO takes a primitive array; each Long is unboxed in list order.
        long[] removedIds = new long[removedMemberIds.size()];
        for (int i = 0; i < removedMemberIds.size(); i++) {
            removedIds[i] = removedMemberIds.get(i);
        }
        final String channelId = Channel.getInstance()
                                      .getChannelId();
        // Option limit -1 and the current channel id are passed here, unlike requestInviteTcp,
        // which uses the room's limit and an empty channel string.
        final BlueTcpResponseContext resultTcpTask =
                chatroomDao.requestInviteChatV2(null,
                                             0,
                                             roomEntity.getClientChatroomId(),
                                             roomEntity.getServerChatroomId(),
                                             roomEntity.getChatType(),
                                             roomEntity.isHidden(),
                                             currentMembers,
                                             null,
                                             null,
                                             -1,
                                             channelId,
                                             removedIds);

        // After the null check the summary is read directly, with no null check of its own.
        if (handleNullContext(resultTcpTask)) return;
        BlueTcpResponseContext.ResultSummary summary = resultTcpTask.getResultSummary();
        final boolean sucess = summary.getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS;

        if (sucess) {
            // The success path depends on the chatroom held by callManager rather than roomEntity;
            // without one it logs and stops before refreshing or dismissing.
            ChatroomEntity chatroomEntity = callManager.getChatroomEntity();
            if (chatroomEntity == null) {
                TestLog.logInfo("requestInviteChatResponse :: chatroomEntity is NULL", TAG);
                return;
            }

            int resultCode = summary.getResultCode();

            if (resultCode == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue()) {
                if (chatroomEntity.getChatType() == ChatroomType.SECURE) {
                    showToastRes(R.string.toast_create_chatroom_partial_error_receiver_no_device);
                }
            }
            // Refreshes the session's chat info before the call request and before the sheet is
            // dismissed.
            chatroomSession.queryChatInfo();

            // The call uses the server id of callManager's chatroom and blocks without timeout;
            // its result is only logged, and a failure does not stop the dismissal below.
            if (!removedMemberIds.isEmpty()) {
                Future<BlueHttpTextResponseEntry> future = lifeCycleModule.callVChat(null,
                                                                                     -1,
                                                                                     chatroomEntity.getServerChatroomId(),
                                                                                     Channel.getInstance()
                                                                                            .getChannelId(),
                                                                                     removedMemberIds, null, null);

                try {
                    BlueHttpTextResponseEntry callResult = future.get();
                    TestLog.logDebug("acInviteResponse :: " + callResult.getResponseCode(), TAG);
                } catch (Exception e) {
                    TestLog.logDebug("acInviteResponse exception :: " + e, TAG);
                }
            }
            mainHandler.post(this::onInviteSuccess);
        } else if (summary.getResultCode() == BlueServerResultCodeConst.USER_NOT_CHATROOM_MEMBER.getValue()) {
            // This branch returns early; the later branches fall to the end of the method, with no
            // further work after them.
            showToastRes(R.string.toast_invite_fail_not_member);
            return;
        } else if (summary.getResultCode() == BlueServerResultCodeConst.BLOCKED_CHATBOT_RELATION.getValue() || summary.getResultCode() == BlueServerResultCodeConst.CHATBOT_VIOLATION.getValue()) {
            // BLOCKED_CHATBOT_RELATION and CHATBOT_VIOLATION share one message.
            showToastRes(R.string.popup_appbot_included);
        } else if (!DeviceUtils.isNetworkAvailable()) {
            showToastRes(R.string.popup_no_network_connection);
        } else {
            // NOT_ENABLED_RECEIVER ends silently when the network is up.
            if (summary.getResultCode() != BlueServerResultCodeConst.NOT_ENABLED_RECEIVER.getValue()) {
                showToastRes(R.string.toast_invite_fail);
            }
        }
    }

    private void onInviteSuccess() {
        if (getView() != null) {
            getView().dismissSheet();
        }
    }

    /**
     * Lists the room's other members for the sheet. A row with an empty USR_R2 value makes the
     * whole result be discarded, while rows for the current user or already selected users are
     * only skipped. With rows [me, A, C] and C already selected, the toast is posted and only A is
     * shown; add a row B with empty USR_R2 and nothing is shown.
     */
    private void queryOneToOneMembers(long roomId, List<BottomSheetMemberItem> selectedMembers,
                                      boolean isEdit) {
        // Starts true and turns false on an empty USR_R2 row or on any exception; the list is
        // shown only if it is still true at the end.
        boolean isAlreadyMenu = true;
        List<BottomSheetMemberItem> bottomSheetMemberItems = new ArrayList<>();
        final ContentResolver resolver = CommonApplication.getAppContext()
                .getContentResolver();
        // Try-with-resources closes the cursor even on exception; the join filters member rows by
        // room id through a bound argument.
        try (Cursor cursor = chatroomDao.queryChatroomMemberJoinUser(resolver, null, ChatRoomMemberColumn.CHAT_ROOM_ID + " =? ",
                    new String[]{String.valueOf(roomId)}, null)) {

            long myUserId = lifeCycleModule.getUserId();
            if (cursor != null) {
                // Puts the cursor before the first row so the loop visits every row from the
                // start.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    if (ContactUtils.isEmptyValue(
                            cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue())))) {
                        // The row is skipped and the flag cleared, yet the loop continues, so
                        // later rows can still post already-added or bot messages.
                        isAlreadyMenu = false;
                        continue;
                    }
                    final long userId = cursor.getLong(
                            cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                    // The current user is never listed, whatever the USR_R2 value.
                    if (myUserId != userId) {
                        BottomSheetMemberItem.Builder builder = buildMemberItem(cursor, userId);
                        // Counts selected items with the same user id; a duplicate posts the
                        // already-added message once per duplicate row.
                        if (countMatchingMembers(userId, selectedMembers) > 0) {
                            mainHandler.post(this::showAlreadyAddedToast);
                            continue;
                        }
                        // Only edit mode filters out bot-group-chat users; otherwise every
                        // remaining row is listed.
                        if (isEdit) {
                            addMemberItem(bottomSheetMemberItems, builder);
                        } else {
                            bottomSheetMemberItems.add(builder.build());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a DB error, leaves nothing shown and posts the
            // unstable-network message.
            isAlreadyMenu = false;
            logDbError(e);
        }

        if (!isAlreadyMenu) {
            return;
        }

        // An empty list is only logged; nothing is posted to the view.
        showMemberList(bottomSheetMemberItems);
    }

    /**
     * Maps one joined row to a builder by column name; BOT_GROUP_CHAT becomes true only when the
     * column holds 1.
     */
    public final BottomSheetMemberItem.Builder buildMemberItem(Cursor cursor,
                                                          long userId) {
        BottomSheetMemberItem.Builder builder = new BottomSheetMemberItem.Builder();
        builder.setImageUrl(cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue())))
                .setName(cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue())))
                .setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue())))
                .setCompany(cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue())))
                .setPosition(cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue())))
                .setDivision(cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue())))
                .setUserId(userId)
                .setUserTypeCd(cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue())))
                .setBotGroupChat(cursor.getInt(cursor.getColumnIndex(UserProfileField.BOT_GROUP_CHAT.getValue())) == 1)
                .setStatusMessage(cursor.getString(cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue())));
        return builder;
    }

    /**
     * A bot-group-chat member is not added; the view shows the cannot-be-added message instead.
     */
    public final void addMemberItem(List<BottomSheetMemberItem> selectedMembers,
                               BottomSheetMemberItem.Builder builder) {
        if (builder.build().isBotGroupChat()) {
            mainHandler.post(this::showBotCannotBeAdded);
        } else {
            selectedMembers.add(builder.build());
        }
    }

    /**
     * A non-empty list goes to refreshMembers on the main looper, where the view may still reject
     * it.
     */
    public final void showMemberList(List<BottomSheetMemberItem> bottomSheetMemberItems) {
        if (!bottomSheetMemberItems.isEmpty()) {
            mainHandler.post(() -> refreshMembers(bottomSheetMemberItems));
            return;
        }
        Logger2.logError("getChatroomMemberInfoFromDb() : member list is empty!!", TAG);
    }

    /**
     * Logs the exception and shows the unstable-network message through the view.
     */
    public final void logDbError(Exception e) {
        Logger2.logError("getChatroomMemberInfoFromDb() _ queryChatroomMember : exception :: " + e, TAG);
        mainHandler.post(this::showNetworkUnstable);
    }

    /**
     * Linear scan of the selected list; returns how many items share the id, zero when the list is
     * empty.
     */
    public final long countMatchingMembers(long userId, List<BottomSheetMemberItem> selectedMembers) {
        return selectedMembers.stream()
                              .filter(o -> isSameUser(userId, o))
                              .count();
    }

    public static boolean isSameUser(long otherUser, BottomSheetMemberItem b) {
        return b.getUserId() == otherUser;
    }

    private void showBotCannotBeAdded() {
        if (getView() != null) {
            getView().showErrorMessage(R.string.chatbot_cannot_be_added);
        }
    }

    private void showAlreadyAddedToast() {
        if (getView() != null) {
            getView().showErrorMessage(R.string.member_has_already_added);
        }
    }

    private void showNetworkUnstable() {
        if (getView() != null) {
            getView().showErrorMessage(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    /**
     * Queued on the shared executor, so the reload waits behind any create or invite task already
     * queued.
     */
    public final void loadMembersAsync(long channelId) {
        executor.execute(() -> loadMembers(channelId));
    }

    /**
     * Builds sheet items from the channel's waiting users, drops the current user, and hands the
     * rest to the view's addMembers on the main looper.
     */
    private void loadMembers(long channelId) {
        final List<MemberItem> memberItems = MemberItemMapper2.getInstance().createMembers(ContactDataSource.getInstance().getWaitingUsers(channelId));
        final ArrayList<BottomSheetMemberItem> newMemberItems = MemberItemMapper.fromMemberItems(
                memberItems.stream()
                           .filter(ChatroomInvitePresenter::isNotMe)
                           .collect(Collectors.toList()), true);
        mainHandler.post(() -> showMembers(newMemberItems));
    }

    /**
     * Compares against MemberUtils' current user id; the create path takes its owner id from
     * ChatUtils instead.
     */
    public static boolean isNotMe(MemberItem memberItem) {
        return memberItem.getUserId() != MemberUtils.getCurrentUserId();
    }

    private void showMembers(ArrayList<BottomSheetMemberItem> newMemberItems) {
        ChatroomMemberSheetView view = getView();
        if (view == null) {
            return;
        }
        view.addMembers(newMemberItems);
    }

    /**
     * Blocks without timeout for the call list. A missing result, failed connection or missing
     * code stops silently apart from a log; SUCCESS and NO_CONTENT go to handleCallList; any other
     * code only logs the error object.
     */
    private void fetchCallList(final List<Long> userIdList) {
        Future<BlueHttpTextResponseEntry> future = lifeCycleModule.callListVChat(null,
                                                                                 0,
                                                                                 -1,
                                                                                 userIdList);
        try {
            BlueHttpTextResponseEntry result = future.get();
            if (result == null || !result.isConnectionSuccess() || result.getHttpResultCode() == null) {
                if (TestLog.isInfoEnabled()) TestLog.logInfo("VChat_CallList error :: entry error ", TAG);
                return;
            }

            if (result.getHttpResultCode() == HttpResultCode.SUCCESS || result.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                handleCallList(result);
            } else {
                // The error object is cast to String; any other type throws and is caught and
                // logged below.
                String errMsg = (String) result.getHttpResponseErrorObject();
                if (!TextUtils.isEmpty(errMsg) && TestLog.isInfoEnabled()) {
                    TestLog.logInfo("VChat_CallList error " + errMsg, TAG);
                }
            }
        } catch (Exception e) {
            TestLog.logInfo("VChat_CallList Exception :: " + e, TAG);
        }
    }

    /**
     * A response without a body yields an empty list, so the view still receives a removeMembers
     * call.
     */
    public final void handleCallList(BlueHttpTextResponseEntry result) {
        VChatCallListResponseEntry resultBody = (VChatCallListResponseEntry) result.getHttpResponseObject();
        List<Long> chatMemberIds = new ArrayList<>();
        if (resultBody != null) {
            Logger2.logWarning("call list result --> " + resultBody.userIdList, TAG);
            chatMemberIds = resultBody.userIdList;
        }
        final List<Long> memberIds = chatMemberIds;
        mainHandler.post(() -> showCallList(memberIds));
    }

    private void showCallList(List<Long> chatMemberIds) {
        if (getView() != null) {
            getView().removeMembers(chatMemberIds);
        }
    }

    private void onInviteFinished() {
        if (getView() != null) {
            getView().onMemberAdded();
        }
    }

    /**
     * Members reach the sheet only when the view confirms every item is valid; otherwise the list
     * is dropped without a message.
     */
    private void refreshMembers(List<BottomSheetMemberItem> bottomSheetMemberItems) {
        ChatroomMemberSheetView view = getView();
        if (view == null) {
            return;
        }
        if (view.areAllMembersValid(bottomSheetMemberItems)) {
            view.showMembers(bottomSheetMemberItems);
        }
    }

    /**
     * The first member whose role code is empty is taken as the one to name; its user name is
     * formatted into the group-chat warning.
     */
    public final void showBotInGroupWarning(ArrayList<ChatroomMemberEntity> members) {
        ChatroomMemberEntity botInfo = null;
        for (ChatroomMemberEntity member : members) {
            if (ContactUtils.isEmptyValue(member.getRoleCode())) {
                botInfo = member;
                break;
            }
        }
        if (botInfo == null) {
            return;
        }
        String name = botInfo.getUserName();
        showToastText(CommonUtils.getStringFormatted(CommonApplication.getAppContext(), R.string.bot_cannot_be_use_in_group_chat_room, name));
    }

    /**
     * Posted for BLOCKED_CHATBOT_RELATION; it only calls the view's onMemberAdded and shows no
     * message.
     */
    private void showBlockedChatbot() {
        if (getView() != null) {
            getView().onMemberAdded();
        }
    }

    private void showToast(int resId) {
        if (getView() != null) {
            getView().showErrorMessage(resId);
        }
    }

    private void showToastMessage(String message) {
        if (getView() != null) {
            getView().setChatroomName(message);
        }
    }

    /**
     * Static, so it needs no view; writes the entity's options to the DB row for its client id and
     * logs at verbose level only when at least one row changed.
     */
    public static void updateInviteOption(ChatroomEntity chatroomEntity) {
        // update chatroom option
        int count = ChatroomOptionUpdater.updateChatroomOption(CommonApplication.getAppContext()
                        .getContentResolver(),
                                            chatroomEntity.getClientChatroomId(),
                                            chatroomEntity.getOptions());
        if (count > 0) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("invite Option is updated.", TAG);
            }
        }
    }

    /**
     * Builds the local group entity and inserts it with its members in one call. It returns null
     * when the messaging module is missing; otherwise it returns the entity with the insert result
     * as its client id, and callers treat a value of 0 or less as failure.
     */
    public final ChatroomEntity createChatroomEntity(ChatroomEntity chatroom, ChatroomType type,
                                                List<ChatroomMemberEntity> members) {
        // The -1 client id is replaced below by the id the insert returns.
        ChatroomEntity createdEntity = ChatroomEntity.fromClientId(-1);
        createdEntity.setChatType(type);
        // Only the nickname title and the sound flag are copied from the source chatroom; every
        // other field starts fresh.
        String title = chatroom.getNicknameTitle();
        boolean noti = chatroom.isSoundEnabled();
        createdEntity.setHiddenFlag(false);
        // The title is generated from the members in list order, and the owner comes first.
        createdEntity.setTitle(ChatUtils.joinMemberNames(members));
        createdEntity.setHiddenFlag(false);
        // An empty nickname title is not copied.
        if (!TextUtils.isEmpty(title)) {
            createdEntity.setNicknameTitle(title);
        }
        createdEntity.setSoundFlag(noti);
        createdEntity.setNotifyOnMessage(true);
        // The count includes the owner: owner plus three invited users gives 4.
        createdEntity.setActiveMemberCount(members.size());

        final ContentResolver resolver = CommonApplication.getAppContext()
                                                          .getContentResolver();

        final ChatroomService4 service = ModuleManager.getInstance()
                                                      .getMessagingModule();
        if (service == null) {
            return null;
        }

        // The last argument, -1, is passed to insertChatroomAndMembers as given.
        createdEntity.setClientChatroomId(service.insertChatroomAndMembers(resolver,
                                                                           createdEntity,
                                                                           members,
                                                                           -1));

        return createdEntity;
    }
}
