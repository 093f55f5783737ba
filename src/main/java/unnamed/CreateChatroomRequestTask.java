/*
 * Builds a chatroom-creation request for the TCP channel from values fixed at construction, then
 * applies the server's reply to the local database and posts each change on the shared messaging
 * event helper. preRequest turns the fields into the protobuf request and filters the current user
 * out of the receiver and bot lists. handleResponse then takes one of three paths: a failed
 * request with no usable reply, a server success (full or partial), or a server rejection. Every
 * database update and event on these paths is keyed by clientChatroomId, the local row id, and the
 * success path links that row to the server chatroom id from the reply. isDuplicated lets the
 * sender treat a second request for the same local chatroom as a duplicate, and getChatroomMembers
 * reads the local members for the system message posted when a room is newly created.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueServerResultCodeConst;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.ResultSummary;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.core.network.tcp.control.ITcpSendTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

import unnamed.MessagingEvents.BlockedUserEvent;
import unnamed.MessagingEvents.ChatroomEvent;
import unnamed.MessagingEvents.ChatroomEvent.ChatroomDbAction;
import unnamed.MessagingEvents.ChatroomFailureEvent;
import unnamed.MessagingEvents.ChatroomMemberEvent;
import unnamed.MessagingEvents.ChatroomMemberEvent.ChatroomMemberDbAction;
import unnamed.MessagingEvents.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class CreateChatroomRequestTask extends BlueTcpRequestTask2 {
    
    /**
     * Local id of the chatroom row this request creates; isDuplicated compares on it, and
     * handleResponse uses it for every database update and event, including those on the failure
     * paths.
     */
    public final long clientChatroomId;
    public final String title;
    /**
     * When false, preRequest leaves the title out even if one is set; the same flag is also passed
     * to updateChatroom and updateChatroomTitle after success.
     */
    public final boolean titleEnabled;
    public final ChatroomType chatType;
    /**
     * Either list may be null; preRequest copies the entries into the request but drops the
     * current user's id, and each entry is unboxed in that comparison, so entries must be
     * non-null.
     */
    public final List<Long> receiverIds;
    public final List<Long> botUserIds;
    /**
     * Sent only when non-empty; the shorter constructor always passes null here.
     */
    public final String vchatChannelId;
    public final String nickname;
    /**
     * Boxed, so it may be null; it is passed unchanged to updateChatroom on success.
     */
    public final Boolean notificationSetting;
    /**
     * Profile values are used only when chatType is GROUPCHAT and profileColor is non-empty; in
     * that case profileIcon is sent only when profileText is empty, so the text takes precedence
     * over the icon.
     */
    public final String profileIcon;
    public final String profileText;
    public final String profileColor;
    public final boolean isProfileShareAll;


    /**
     * Interprets the reply's result sub-code: new and re-entered rooms get their oldest message
     * marker reset, and only a newly created group or broadcast room gets the creation system
     * message.
     */
    public enum CreateChatroomResultType {
        NEW_CREATED_CHATROOM(0),
        RE_ENTERED_CHATROOM(1),
        ALREADY_ENTERED_CHATROOM(2);

        public int code;
        CreateChatroomResultType(int code) {
            this.code = code;
        }

        /**
         * Linear search over the three constants; any code that matches none falls back to
         * NEW_CREATED_CHATROOM, so for example fromCode(7) returns NEW_CREATED_CHATROOM and an
         * unexpected sub-code is handled like a fresh room.
         */
        public static CreateChatroomResultType fromCode(int code) {
            for (CreateChatroomResultType type : CreateChatroomResultType.values()) {
                if (type.code == code) {
                    return type;
                }
            }

            return NEW_CREATED_CHATROOM;
        }
    }

    /**
     * Delegates with null for the account selector and for vchatChannelId, so requests built this
     * way never carry a vchat channel id.
     */
    public CreateChatroomRequestTask(long requestId,
                                     BlueRespondableTcpContext requestInfo,
                                     long clientChatroomId,
                                     String title,
                                     boolean titleEnabled,
                                     String password,
                                     ChatroomType chatType,
                                     List<Long> receiverIds,
                                     boolean bMultiSessionEnabled,
                                     List<Long> botUserIds,
                                     String nickname,
                                     Boolean notificationSetting,
                                     String profileIcon,
                                     String profileText,
                                     String profileColor,
                                     boolean isProfileShareAll) {
        this(requestId, requestInfo, clientChatroomId, title, titleEnabled, password, chatType, receiverIds, null, bMultiSessionEnabled, botUserIds, null, nickname, notificationSetting, profileIcon, profileText, profileColor, isProfileShareAll);
    }

    /**
     * Registers the request and reply protobuf types with the base task, then stores the values
     * preRequest and handleResponse read later; the list fields hold the same list objects the
     * caller passed in.
     */
    public CreateChatroomRequestTask(long requestId,
                                     BlueRespondableTcpContext requestInfo,
                                     long clientChatroomId,
                                     String title,
                                     boolean titleEnabled,
                                     String password,
                                     ChatroomType chatType,
                                     List<Long> receiverIds,
                                     AccountSelector accountSelector,
                                     boolean bMultiSessionEnabled,
                                     List<Long> botUserIds,
                                     String vchatChannelId,
                                     String nickname,
                                     Boolean notificationSetting,
                                     String profileIcon,
                                     String profileText,
                                     String profileColor,
                                     boolean isProfileShareAll) {
        super(requestId, requestInfo, GpbTypeValue.CreateChatroomRequest, GpbTypeValue.CreateChatroomReply);
        this.clientChatroomId = clientChatroomId;
        this.title = title;
        this.titleEnabled = titleEnabled;
        this.chatType = chatType;
        this.receiverIds = receiverIds;
        this.botUserIds = botUserIds;
        this.vchatChannelId = vchatChannelId;
        this.nickname = nickname;
        this.notificationSetting = notificationSetting;
        this.profileIcon = profileIcon;
        this.profileText = profileText;
        this.profileColor = profileColor;
        this.isProfileShareAll = isProfileShareAll;
    }

    /**
     * A task is a duplicate only when it is exactly this class (a subclass fails the getClass
     * test), has the same request type and targets the same local chatroom id; title, type and
     * receivers are not compared, so two requests for one chatroom with different members still
     * count as duplicates.
     */
    @Override
    public boolean isDuplicated(ITcpSendTask tcpTaskBase) {
        if(CreateChatroomRequestTask.class.equals(tcpTaskBase.getClass())) {
            CreateChatroomRequestTask tcpSendTask = (CreateChatroomRequestTask)tcpTaskBase;
            if(getGpbType().equals(tcpSendTask.getGpbType())) {
                if(tcpSendTask.clientChatroomId == clientChatroomId) {
                    Logger2.logWarning("isDuplicated(), CreateChatroomRequestTcpSendReceiveTask, true, mClientChatroomId:" + clientChatroomId, logTag);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the protobuf request for sending; it reads only this task's fields, the request id
     * and the current user id.
     */
    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.CreateChatroomRequest.Builder requestBuilder = SSMGPB.CreateChatroomRequest.newBuilder();

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        requestBuilder.setRequestId(getRequestId3());
        requestBuilder.setChatType(chatType.toChatType());

        // Title and nickname are sent only for the multi-member types listed, and the title
        // additionally requires titleEnabled; all other types create the room without them.
        switch (chatType) {
            case GROUPCHAT:
            case CPAAS_GROUP:
            case BROADCAST:
            case SECURE:
                if(!TextUtils.isEmpty(title) && titleEnabled) requestBuilder.setChatroomTitle(title);
                if(!TextUtils.isEmpty(nickname))
                    requestBuilder.setChatroomNickname(nickname);
                break;
            default:
                break;
        }

        // -1 is used when the lifecycle module is absent, and then no receiver or bot id is
        // filtered out unless one really equals -1.
        long userId = -1;
        if(lifeCycleModule != null) {
            userId = lifeCycleModule.getUserId();
        }

        if (receiverIds != null) {
            for (Long receiverId: receiverIds) {
                // Keeps the current user out of the receiver list; for example receivers [5, 9]
                // with userId 9 send only 5, and a list of just the current user sends no
                // receivers.
                if (userId != receiverId) {
                    requestBuilder.addReceivers(receiverId);
                }
            }
        }

        // Bots are filtered the same way; the size check only skips the loop for an empty list,
        // which would add nothing anyway.
        if(botUserIds != null && botUserIds.size() > 0) {
            for(Long botUserId : botUserIds) {
                if(userId != botUserId) {
                    requestBuilder.addBotUserIds(botUserId);
                }
            }
        }

        if (!TextUtils.isEmpty(vchatChannelId)) {
            requestBuilder.setVchatChannelId(vchatChannelId);
        }

        // Profile settings go out only for group chats with a colour; with text "AB" and an icon
        // both set, only the text, the colour and the share flag are sent.
        if (chatType == ChatroomType.GROUPCHAT && !TextUtils.isEmpty(profileColor)) {
            if (TextUtils.isEmpty(profileText)) {
                requestBuilder.setProfileIcon(profileIcon);
            } else {
                requestBuilder.setProfileText(profileText);
            }

            requestBuilder.setProfileColor(profileColor);
            requestBuilder.setIsProfileShareAll(isProfileShareAll);
        }

        Logger2.logError("CrCRRq [RQI =" + getRequestId3() +"], [RQT = ", "ChatTimeTest");
        
        return requestBuilder.build();
    }

    /**
     * Applies the server's reply. REQUEST_FAIL means no server reply is read; any other result
     * reads the CreateChatroomReply and splits on SUCCESS versus everything else.
     */
    @Override
    public void handleResponse(BlueTcpResponseContext requestResponse) {
        ResultSummary resultSummary = requestResponse.getResultSummary();
        TcpTaskResult tcpTaskResult = resultSummary.getTcpTaskResult();
        Context appContext = CommonApplication.getAppContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        if(tcpTaskResult == TcpTaskResult.REQUEST_FAIL) {
            // On an empty TCP read the proxy control is stopped on a new thread, so this method
            // does not wait for stop(); the 500 ms sleep delays only that background thread.
            if(resultSummary.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BlueTcpProxyControl.getInstance().stop();
                        try {
                            Thread.sleep(500l);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }
                }).start();
            }
            // With auto resend enabled nothing in the database is changed here; otherwise pending
            // messages for this room are marked failed and listeners are told the creation failed.
            if(!MessageSendScheduler.isAutoResendEnabled()) {
                MessageDbUpdater.markPendingAsFailed(contentResolver, clientChatroomId);
                MessagingEvents.getSharedHelper().post(new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CREATE_CHATROOM_FAILED, ChatroomEntity.fromClientId(clientChatroomId)));
            }
        } else {
            // The cast relies on the reply matching the CreateChatroomReply type registered in the
            // constructor.
            SSMGPB.CreateChatroomReply createChatroomResponse = (SSMGPB.CreateChatroomReply)requestResponse.getServerResponseContext();

            long requestId = createChatroomResponse.getRequestId();
            long serverChatroomId = createChatroomResponse.getChatroomId();
            SSMGPB.Result result = createChatroomResponse.getResult();
            int resultCode = result.getCode();
            int resultSubCode = result.getSubCode();
            String resultDescription = result.getMsg();
            long createTime = createChatroomResponse.getCreateTimeMillis();

            // Runs for both success and server rejection, before the result code is examined.
            BlueTcpProxyControl.getInstance().addAllowchatSuccess(serverChatroomId);

            if(tcpTaskResult == TcpTaskResult.SUCCESS) {
                // Every receiver the server flagged in any of the eight categories becomes a
                // member entity to detach locally later; an id listed in two categories is added
                // twice.
                List<ChatroomMemberEntity> failMemberList = new ArrayList<ChatroomMemberEntity>();
                SSMGPB.WrongReceiverDetail wrongReceiverDetail = result.getWrongReceiverDetail();
                if(wrongReceiverDetail != null) {
                    for(Long invalidReceiver : wrongReceiverDetail.getInvalidReceiversList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(invalidReceiver);
                        failMemberList.add(entity);
                    }
                    for(Long exist : wrongReceiverDetail.getExistingList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(exist);
                        failMemberList.add(entity);
                    }
                    for(Long interrupt : wrongReceiverDetail.getInterruptedReceiversList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(interrupt);
                        failMemberList.add(entity);
                    }
                    for(Long disabled : wrongReceiverDetail.getDisabledReceiversList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(disabled);
                        failMemberList.add(entity);
                    }
                    for(Long notSupport : wrongReceiverDetail.getSecureNotSupportedList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(notSupport);
                        failMemberList.add(entity);
                    }
                    for(Long unAvaliable : wrongReceiverDetail.getGroupKeyUnavailableList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(unAvaliable);
                        failMemberList.add(entity);
                    }
                    for(Long blocked : wrongReceiverDetail.getBlockedGroupList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(blocked);
                        failMemberList.add(entity);
                    }
                    for(Long violated : wrongReceiverDetail.getOrganizationViolatedList()) {
                        ChatroomMemberEntity entity = ChatroomMemberEntity.create(violated);
                        failMemberList.add(entity);
                    }
                }

                // On partial success, blocked or organization-violated receivers raise a
                // blocked-user event carrying the server chatroom id and the flagged members; only
                // when neither list has entries do disabled receivers raise a creation-failure
                // event, so at most one of these two events is posted.
                if (resultCode == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue() &&
                    (wrongReceiverDetail.getBlockedGroupList().size() > 0 || wrongReceiverDetail.getOrganizationViolatedList().size() > 0)) {

                    BlockedUserEvent blockedUserEvent = new BlockedUserEvent(BlockedUserEvent.BlockedUserType.PARTIAL_BLOCKED_USER_CREATE_CHATROOM
                            , serverChatroomId, failMemberList);
                    MessagingEvents.getSharedHelper().post(blockedUserEvent);

                } else if (resultCode == BlueServerResultCodeConst.SUCCESS_PARTIAL.getValue() &&
                        wrongReceiverDetail.getDisabledReceiversList().size() > 0) {

                    ChatroomFailureEvent event = new ChatroomFailureEvent(ChatroomFailureEvent.ChatroomFailureType.CREATE_CHATROOM_FAIL, clientChatroomId,
                            BlueServerResultCodeConst.get(resultCode));
                    MessagingEvents.getSharedHelper().post(event);
                }

                // The local row receives its server id, title, create time, nickname and
                // notification setting before the event below announces the new server id.
                ChatroomService4 messagingService = ModuleManager.getInstance().getMessagingModule();
                messagingService.updateChatroom(contentResolver, clientChatroomId, serverChatroomId, this.title, this.titleEnabled, createTime, nickname, notificationSetting);

                MessagingEvents.getSharedHelper().post(new ChatroomEvent(ChatroomDbAction.UPDATE_DB_NEW_SERVER_CHATROOM_ID, ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId)));


                // New and re-entered rooms get their oldest message tid set to "-1" in the
                // database and in the event; ALREADY_ENTERED_CHATROOM keeps the stored value.
                CreateChatroomResultType resultType = CreateChatroomResultType.fromCode(resultSubCode);
                switch (resultType) {
                    case NEW_CREATED_CHATROOM:
                    case RE_ENTERED_CHATROOM:
                        ChannelChangedEvent properties = new ChannelChangedEvent();
                        properties.setOldestMsgTid("-1");
                        ChatroomOptionUpdater.updateChatroomProperties(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, properties);

                        ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId).setOptions(properties);
                        MessagingEvents.getSharedHelper().post(new ChatroomEvent(ChatroomDbAction.UPDATE_DB_OLDEST_MESSAGE_TID, chatroomEntity));
                        break;
                }

                // Flagged members are detached from the local member table; the delete event and
                // the title refresh follow only when at least one row changed, and the title event
                // only when updateChatroomTitle returns an entity.
                if(failMemberList.size() > 0) {
                    int reslt = ChatroomMemberQueries.detachMembers(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, failMemberList);
                    if(reslt > 0) {
                        MessagingEvents.getSharedHelper().post(new ChatroomMemberEvent(ChatroomMemberDbAction.MARK_AS_DELETE,
                                clientChatroomId,
                                failMemberList,
                                true));

                        ChatroomEntity entity = ChatroomOptionUpdater.updateChatroomTitle(contentResolver, clientChatroomId, this.titleEnabled);
                        if (entity != null) {
                            MessagingEvents.getSharedHelper().post(new ChatroomEvent(ChatroomDbAction.UPDATE_DB_TITLE, entity));
                        }
                    }
                }

                // Only a newly created group or broadcast room gets a system message for the
                // current user listing the other members; a null member list (no rows, or an error
                // before any row) inserts nothing.
                if (resultType == CreateChatroomResultType.NEW_CREATED_CHATROOM) {
                    Logger2.logWarning("NEW_CREATED_CHATROOM", logTag);
                    if (this.chatType == ChatroomType.GROUPCHAT || this.chatType == ChatroomType.BROADCAST) {
                        ChatMemberList memberList = getChatroomMembers(contentResolver, clientChatroomId);
                        if (memberList != null) {
                            long messageId = MessageDataHelperTemp.getInstance().createMessageId();
                            MessageDbHelper.insertSystemMessageForCurrentUser(contentResolver, messageId, memberList, clientChatroomId, serverChatroomId, createTime);
                        }
                    }
                }

                // owner가 들어오는 경우 owner 정보 업데이트
                long ownerId = createChatroomResponse.getOwnerUserId();
                // Only the four single-partner types take the owner id, and only when it is
                // positive; the owner-changed event is posted only when setOwner changed at least
                // one row.
                if((this.chatType == ChatroomType.ONETOONE   && ownerId > 0)
                        || (this.chatType == ChatroomType.BROADCAST_SINGLE && ownerId > 0)
                        || (this.chatType == ChatroomType.BROADCAST_SINGLE_R && ownerId > 0)
                        || (this.chatType == ChatroomType.CPAAS_SINGLE && ownerId > 0)) {
                    Logger2.logError("CT " + this.chatType +", ownerId " + ownerId, logTag);
                    int rsltOwner = ChatroomMemberQueries.setOwner(contentResolver, clientChatroomId, ownerId);
                    if(rsltOwner > 0) {
                        Logger2.logError("updateChatroomOwner at " + this.chatType, logTag);

                        ChatroomMemberEntity chatroomMemberEntity = ChatroomMemberEntity.create(ownerId).setClientChatroomId(clientChatroomId).setMemberType(MemberRole.OWNER);
                        MessagingEvents.getSharedHelper().post(new ChatroomMemberEvent(ChatroomMemberDbAction.UPDATE_DB_OWNER_CHANGED, clientChatroomId, chatroomMemberEntity, false));
                    }
                }

                // Same condition as in preRequest, so profile data is stored locally only when it
                // was also sent; ownerId from the reply is passed to the database update as well.
                if (chatType == ChatroomType.GROUPCHAT && !TextUtils.isEmpty(profileColor)) {
                    ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId)
                            .setProfileIntroduction(profileColor).setProfileImageUrl(profileIcon).setProfileBackgroundUrl(profileText).setProfileVisible(isProfileShareAll);
                    ChatroomOptionUpdater.updateProfile(contentResolver, clientChatroomId, profileIcon, profileText, profileColor, String.valueOf(isProfileShareAll), ownerId);
                    MessagingEvents.getSharedHelper().post(new ChatroomEvent(ChatroomDbAction.UPDATE_PROFILE_STATUS, chatroomEntity));
                }
            } else {
                // Any non-success server result marks pending messages failed whatever the
                // auto-resend setting, unlike the REQUEST_FAIL path; each code below then posts
                // its own events.
                Logger2.logWarning("PostRequest(), failed:" + resultCode + "/" + resultDescription, logTag);
                MessageDbUpdater.markPendingAsFailed(contentResolver, clientChatroomId);
                
                // Organization violation inserts a notice with server id -1 and the current time,
                // announces it only if the insert returned a real row uri, then marks the room
                // DESTRUCTED_BY_MIGRATION and announces that only when a row changed; unlike the
                // other codes it does not flag the room invalid.
                if(resultCode == BlueServerResultCodeConst.ORGANIZATION_VIOLATION.getValue()) {
                    long currentTime = System.currentTimeMillis();
                    long messageId = MessageDataHelperTemp.getInstance().createMessageId();
                    Uri uri = MessageDbHelper.insertMigrationNotice(contentResolver, messageId, clientChatroomId, -1, currentTime);
                    if (uri != null && !ExceptionUri.isExceptionUri(uri)) {
                        MessageKey payload = MessageKey.ofMessageId(messageId).setPayload(new MessageEntity2().setMessageType(MessageType.SYSTEM));
                        MessagingEvents.getSharedHelper().post(new MessageEvent(MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, payload));
                    }

                    ChatroomStatus chatroomStatus = ChatroomStatus.DESTRUCTED_BY_MIGRATION;
                    int destructionCount = ChatroomOptionUpdater.updateChatroomStatus(contentResolver, clientChatroomId, chatroomStatus);
                    Logger2.logDebug("fwnt, clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + -1 + ", update chatroom status:" + chatroomStatus + ", updatedCount:" + destructionCount, logTag);
                    if(destructionCount > 0) {
                        ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatroomId).setChatroomStatus(chatroomStatus);
                        MessagingEvents.getSharedHelper().post(new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CHATROOM_STATUS, entity));
                    }
                    
                } else if(resultCode == BlueServerResultCodeConst.BLOCKED_GROUP_RELATION.getValue()) {
                    BlockedUserEvent blockedUserEvent = new BlockedUserEvent(BlockedUserEvent.BlockedUserType.ALL_BLOCKED_USER_CREATE_CHATROOM
                            , clientChatroomId, null);
                    MessagingEvents.getSharedHelper().post(blockedUserEvent);

                    ChatroomEvent event = new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CHATROOM_IS_INVALID, ChatroomEntity.fromClientId(clientChatroomId));
                    MessagingEvents.getSharedHelper().post(event);
                } else if(resultCode == BlueServerResultCodeConst.CHATBOT_VIOLATION.getValue()) {
                    BlockedUserEvent blockedUserEvent = new BlockedUserEvent(BlockedUserEvent.BlockedUserType.BLOCKED_CHATBOT_CREATE_CHATROOM
                            , clientChatroomId, null);
                    MessagingEvents.getSharedHelper().post(blockedUserEvent);

                    ChatroomEvent event = new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CHATROOM_IS_INVALID, ChatroomEntity.fromClientId(clientChatroomId));
                    MessagingEvents.getSharedHelper().post(event);
                }else if(resultCode == BlueServerResultCodeConst.BLOCKED_CHATBOT_RELATION.getValue()) {
                    BlockedUserEvent blockedUserEvent = new BlockedUserEvent(BlockedUserEvent.BlockedUserType.BLOCKED_CHATBOT_CREATE_CHATROOM
                            , clientChatroomId, null);
                    MessagingEvents.getSharedHelper().post(blockedUserEvent);
                    ChatroomEvent event = new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CHATROOM_IS_INVALID, ChatroomEntity.fromClientId(clientChatroomId));
                    MessagingEvents.getSharedHelper().post(event);
                } else if(resultCode == BlueServerResultCodeConst.NOT_ALLOWED_CHATBOT_IN_GROUP_CHATROOM.getValue()){
                    BlockedUserEvent blockedUserEvent = new BlockedUserEvent(BlockedUserEvent.BlockedUserType.BLOCKED_CHATBOT_CREEATE_IN_GROUP_CHATROOM
                            , clientChatroomId, null);
                    MessagingEvents.getSharedHelper().post(blockedUserEvent);
                    ChatroomEvent event = new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CHATROOM_IS_INVALID, ChatroomEntity.fromClientId(clientChatroomId));
                    MessagingEvents.getSharedHelper().post(event);
                } else {
                    ChatroomEvent event = new ChatroomEvent(ChatroomDbAction.UPDATE_DB_CHATROOM_IS_INVALID, ChatroomEntity.fromClientId(clientChatroomId));
                    MessagingEvents.getSharedHelper().post(event);
                }
            }
        }
    }

    /**
     * Returns the local members of the chatroom, joined with their user rows, as invite entries
     * with "-1" as the third value, leaving out the current user. Returns null when the query
     * finds no rows or fails before the list is created, an empty list when the current user is
     * the only member, and the members read so far if an exception is thrown mid-loop; exceptions
     * are logged and not rethrown, and the cursor is always closed.
     */
    public final ChatMemberList getChatroomMembers(ContentResolver resolver, long clientChatId) {
        ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
        Cursor cursor = null;
        ChatMemberList members = null;
        try {
            String selection = ChatRoomMemberColumn.CHAT_ROOM_ID +  " =? ";
            String [] selctionArgs = { String.valueOf(clientChatId) };
            cursor = service.queryChatroomMemberJoinUser(resolver, null, selection, selctionArgs, null);
            if(cursor != null && cursor.getCount() > 0) {
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

                members = new ChatMemberList();
                // Rewinds to before the first row so the loop reads every row from the start.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    long userId = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
                    String userName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));

                    // lifeCycleModule is not null-checked here; if it is null the exception is
                    // caught below and the list built so far is returned.
                    if(lifeCycleModule.getUserId() != userId) {
                        members.addMember(new ChatMessage.InviteMessage(
                                userId,
                                userName,
                                "-1"
                        ));
                    }
                }
            }
        } catch (Exception ce) {
            Logger2.logException(ce, logTag);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return members;
    }

    public long getClientChatroomId() {
        return clientChatroomId;
    }
}
