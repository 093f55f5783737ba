/*
 * Sends a chatroom metadata change (title, nickname, profile URL or profile info) to the server
 * and, once the reply reports success, applies the same change on the device. preRequest runs
 * first and builds the protobuf request from the fields fixed in the constructor. handleResponse
 * runs on the reply: it updates any pinned launcher shortcut, then writes the chatroom row and
 * posts a chatroom event, and for title changes inserts a system message. Other results go to the
 * inherited error handler. An empty or null string means "not changing this attribute" throughout,
 * and a fixed marker string is compared against nickname, profileUrl and profileInfo parts.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ShortcutInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;

import java.util.List;

/**
 * All request inputs are fixed in the constructor and read again by both preRequest and
 * handleResponse, so the request sent and the local update always describe the same change.
 */
public class ChangeChatroomMetaTask extends ChatroomErrorHandler {

    /* 채팅방 제목이나 아이콘 변경요청시, DB 업데이트가 필요함. !!!*/

    public final String title;
    /**
     * When this equals the marker string, the stored nickname becomes an empty string, and the
     * shortcut title falls back to the room title read from the database.
     */
    public final String nickname;
    public final String profileUrl;
    public final String thumbnailUrl;
    /**
     * Non-final, but only read after construction; when non-null it also feeds profileIcon,
     * profileText, profileColor and the share-all flag of the request.
     */
    public ChatroomProfileInfo profileInfo;

    /**
     * Filled only by the constructor from profileInfo: only one of profileIcon and profileText is
     * assigned, and profileColor is taken whenever profileInfo is non-null; preRequest sends
     * whichever of the three are non-empty.
     */
    public String profileIcon;
    public String profileText;
    public String profileColor;

    public ChangeChatroomMetaTask(long messageId,
                           BlueRespondableTcpContext tcpContext,
                           long clientChatroomId,
                           long serverChatroomId,
                           String title,
                           String nickname,
                           String profileUrl,
                           String thumbnailUrl,
                           ChatroomType roomType,
                           ChatroomProfileInfo profileInfo) {
        // The request and reply GPB types tell the base task which message pair this task sends
        // and receives; the two chatroom ids are read back below as clientChatroomId and
        // serverChatroomId.
        super(messageId,
                tcpContext,
                GpbTypeValue.ChangeChatroomMetaRequest,
                GpbTypeValue.ChangeChatroomMetaReply,
                clientChatroomId,
                serverChatroomId,
                roomType);
        this.title = title;
        this.nickname = nickname;
        this.profileUrl = profileUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.profileInfo = profileInfo;

        // If ChatroomProfileChecks.isEmptyProfile returns true, only the icon is copied; otherwise
        // only the text is. For example, a profile for which the check is false leaves profileIcon
        // null, so preRequest sends text and color but no icon.
        if(profileInfo != null) {
            if (ChatroomProfileChecks.isEmptyProfile(profileInfo)) {
                this.profileIcon = this.profileInfo.getIcon();
            } else {
                this.profileText = this.profileInfo.getText();
            }
            this.profileColor = this.profileInfo.getColor();
        }
    }

    /**
     * Runs after the server reply. The steps are ordered so the shortcut updates read the chatroom
     * row before this change is written to it.
     */
    @Override
    public void handleResponse(BlueTcpResponseContext tcpContext) {

        ILifeCycleModule liveCycleService = ModuleManager.getInstance().getLifeCycleModule();
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();

        // A REQUEST_NOTHING result ends here, so no shortcut, database or error handling runs.
        if (tcpContext.getTcpRequestResult() == TcpRequestResult.REQUEST_NOTHING) {
            return;
        }

        BlueTcpResponseContext.TcpTaskResult tcpTaskResult = tcpContext.getResultSummary().getTcpTaskResult();

        // REQUEST_FAIL also returns quietly; only results that are neither SUCCESS nor
        // REQUEST_FAIL reach handleErrorCode3 below.
        if(tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.REQUEST_FAIL) {
            return;
        }

        // The cast relies on the reply type given to the base constructor, so the response context
        // holds a ChangeChatroomMetaReply.
        final SSMGPB.ChangeChatroomMetaReply reply = (SSMGPB.ChangeChatroomMetaReply) tcpContext.getServerResponseContext();
        long rqi =  reply.getRequestId();
        SSMGPB.Result result = reply.getResult();
        // A server time of 0 or less is replaced by the device clock; a positive value such as
        // 5000 is used as it is. The result becomes the time of the system message.
        long change_time = (reply.getChangeTimeMillis() <= 0L ? System.currentTimeMillis() : reply.getChangeTimeMillis());
        int resultcode = result.getCode();

        // The user id is a gate for the system message: a value of 0 or less skips it.
        long member_id = liveCycleService.getUserId();

        String meberName =  contactService.getMyName();

        Logger2.logError("ChCRMeRq [RQI =" + rqi +"]," +
                "[RST = " , "ChatTimeTest");

        if(tcpTaskResult == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {

            // The shortcut helpers run before updateChatroomDb, so updateTitleShortcut sees the
            // nickname stored before this change, and the marker branch of updateNicknameShortcut
            // sees the title stored before it.
            if (!TextUtils.isEmpty(title)) {

                updateTitleShortcut();
            }

            if (!TextUtils.isEmpty(nickname)) {

                updateNicknameShortcut();
            }

            // updateProfileShortcut dereferences profileInfo, so this null check must stay in
            // front of it.
            if (this.profileInfo != null) {

                updateProfileShortcut();
            }


            // All three are derived only from the constructor fields, not from the reply, so they
            // can be built before the database write.
            final ChatroomEntity entity = buildChatroomEntity();
            final MessagingEvents.ChatroomEvent.ChatroomDbAction chatroomDbAction = getUpdateType();
            final ContentValues contentValues = buildContentValues();

            final ChannelChangedEvent messageMetaContainer = buildMessageEntity();

            // Nothing is written, posted or inserted when no column changed. For example, a task
            // carrying only thumbnailUrl yields an empty ContentValues and stops here.
            if (hasValues(contentValues)) {
                updateChatroomDb(entity, chatroomDbAction, contentValues, messageMetaContainer);

                // The title system message is inserted whenever the ContentValues were non-empty,
                // whatever row count updateChatroom returned.
                if (!TextUtils.isEmpty(title) && member_id  > 0 ) {
                    insertSystemMessage(change_time, member_id , meberName);
                }
            }

        } else {
            // The server result code goes to the base class handler together with the chatroom ids
            // and types.
            handleErrorCode3(responseType, resultcode, clientChatroomId, serverChatroomId, chatType);
        }
    }

    /**
     * Later checks overwrite earlier ones, so the priority is profile, then nickname, then title.
     * With title and nickname both set, the action is UPDATE_DB_NICKNAME_TITLE. With only
     * profileUrl set, it stays null and updateChatroomDb posts no event.
     */
    public final MessagingEvents.ChatroomEvent.ChatroomDbAction getUpdateType() {
        MessagingEvents.ChatroomEvent.ChatroomDbAction chatroomDbAction = null;

        if (!TextUtils.isEmpty(title)) {
            chatroomDbAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE;
        }

        if (!TextUtils.isEmpty(nickname)) {
            chatroomDbAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_NICKNAME_TITLE;
        }

        // The profile action is chosen only when none of color, icon and text equals the marker
        // string, compared ignoring case.
        if (profileInfo != null && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getColor()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getIcon()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getText())) {
            chatroomDbAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_PROFILE_STATUS;
        }

        return chatroomDbAction;
    }

    /**
     * Maps each present change to its chatroom column. The marker string becomes an empty value
     * for nickname and profile URL. Profile info is stored as JSON only when no part of it is the
     * marker.
     */
    public final ContentValues buildContentValues() {
        final ContentValues contentValues = new ContentValues();

        if (!TextUtils.isEmpty(title)) {
            contentValues.put(ChatroomField.TITLE_NAME.getValue(), title);
        }

        if (!TextUtils.isEmpty(nickname)) {
            if ("!C@L#E$A%R".equals(nickname)) {
                contentValues.put(ChatroomField.TITLE_NICKNAME.getValue(), "");
            } else {
                contentValues.put(ChatroomField.TITLE_NICKNAME.getValue(), nickname);
            }
        }

        // The marker is tested before emptiness, so it writes "" where a null or empty profileUrl
        // writes no key at all.
        if ("!C@L#E$A%R".equals(profileUrl)) {
            contentValues.put(ChatroomField.PROFILE_URL.getValue(), "");
        } else if (!TextUtils.isEmpty(profileUrl)) {
            contentValues.put(ChatroomField.PROFILE_URL.getValue(), profileUrl);
        }

        if (profileInfo != null) {

            if (!"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getColor()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getIcon()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getText())) {
                contentValues.put(ChatroomField.PROFILE_INFO.getValue(), profileInfo.toJson());
            }
        }

        return contentValues;
    }

    /**
     * Builds the entity carried by the chatroom event. It starts from the client id with the
     * server id attached, and holds only the changed attributes, with the same marker handling as
     * buildContentValues.
     */
    public final ChatroomEntity buildChatroomEntity() {

        final ChatroomEntity chatroomEntity = ChatroomEntity.fromClientId(clientChatroomId).setServerChatroomId(serverChatroomId);

        if (!TextUtils.isEmpty(title)) {
            // A title change also sets the hidden flag on the entity.
            chatroomEntity.setTitle(title).setHiddenFlag(true);
        }

        if (!TextUtils.isEmpty(nickname)) {

            String chatroomNickname = nickname;

            if ("!C@L#E$A%R".equals(nickname)) {
                chatroomNickname = "";
            }
            chatroomEntity.setNicknameTitle(chatroomNickname);
        }

        if (profileInfo != null) {

            if (!"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getColor()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getIcon()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getText())) {
                chatroomEntity.setProfileInfo(profileInfo);
            }
        }
        return chatroomEntity;
    }

    /**
     * Nickname wins over title here: a title alone gives an event with the fixed-title flag set,
     * and neither gives null, which is still passed on to updateChatroomProperties.
     */
    public final ChannelChangedEvent buildMessageEntity() {

        ChannelChangedEvent messageEntity = null;

        if (!TextUtils.isEmpty(nickname)) {
            messageEntity = new ChannelChangedEvent();
        } else if (!TextUtils.isEmpty(title)) {
            messageEntity = new ChannelChangedEvent();
            messageEntity.setFixedTitle(true);
        }

        return messageEntity;
    }

    /**
     * Builds a body with one ChatroomTitleUpdatedNoti for the new title, inserts it under a
     * freshly created message id at the change time, and announces it only if the insert
     * succeeded.
     */
    public final void insertSystemMessage(long changetime, long member_id , String memberName) {

        final ChatMemberList messageBody = new ChatMemberList();
        messageBody.addMember(new ChatMessage.ChatroomTitleUpdatedNoti(member_id, memberName, title));

        final long messageId = MessageDataHelperTemp.getInstance().createMessageId();

        final Uri uri = MessageDbHelper.insertSystemMessageForCurrentUser(CommonApplication.getAppContext().getContentResolver(),
                messageId, messageBody, clientChatroomId, serverChatroomId, changetime);

        // A failed insert is reported through the returned Uri rather than by an exception, so it
        // is checked before the INSERT_DB event is posted.
        final boolean isErrorContainingUri = ExceptionUri.isExceptionUri(uri);

        if (!isErrorContainingUri) {

            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB,
            clientChatroomId, MessageKey.ofMessageId(messageId).setPayload(new MessageEntity2().setMessageType(MessageType.SYSTEM))));
        }
    }

    public final boolean hasValues(ContentValues contentValues) {
        return contentValues.size() > 0;
    }

    /**
     * Writes the row first. Chatroom properties are updated and the event posted only when at
     * least one row changed and getUpdateType chose an action.
     */
    public final void updateChatroomDb(ChatroomEntity chatroomEntity,
                                  MessagingEvents.ChatroomEvent.ChatroomDbAction chatroomDbAction,
                                  ContentValues contentValues, ChannelChangedEvent messageEntity) {

        final int updatedCount = ChatroomOptionUpdater.updateChatroom(CommonApplication.getAppContext().getContentResolver(), contentValues, clientChatroomId);

        if (updatedCount > 0 && chatroomDbAction != null) {

            ChatroomOptionUpdater.updateChatroomProperties(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, messageEntity);

            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(chatroomDbAction, chatroomEntity));
        }
    }

    /**
     * Request id and server chatroom id are set on the builder first. If no attribute is being
     * changed, null is returned instead of a message. Otherwise only non-empty values are copied,
     * so unchanged fields are left absent from the request.
     */
    @Override
    public GeneratedMessageLite preRequest() {

        final SSMGPB.ChangeChatroomMetaRequest.Builder requestMessageBuilder = SSMGPB.ChangeChatroomMetaRequest.newBuilder();

        requestMessageBuilder.setRequestId(getRequestId3()).setChatroomId(serverChatroomId);

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(nickname) && TextUtils.isEmpty(profileUrl)
                && TextUtils.isEmpty(thumbnailUrl) && profileInfo == null) {
           return null;
        }

        if (!TextUtils.isEmpty(title)) {
            requestMessageBuilder.setTitle(title);
        }

        if (!TextUtils.isEmpty(nickname)) {
            requestMessageBuilder.setNickname(nickname);
        }

        if (!TextUtils.isEmpty(profileUrl)) {
            requestMessageBuilder.setProfileUrl(profileUrl);
        }

        if (!TextUtils.isEmpty(profileIcon)) {
            requestMessageBuilder.setProfileIcon(profileIcon);
        }

        if (!TextUtils.isEmpty(profileText)) {
            requestMessageBuilder.setProfileText(profileText);
        }

        if (!TextUtils.isEmpty(profileColor)) {
            requestMessageBuilder.setProfileColor(profileColor);
        }

        if (this.profileInfo != null) {

            // The share-all flag is sent whenever profileInfo exists, even if none of icon, text
            // or color was non-empty.
            requestMessageBuilder.setIsProfileShareAll(this.profileInfo.isShared());
        }

        Logger2.logError("ChCRMeRq [RQI =" + getRequestId3() +"], " +
                "[RQT = " , "ChatTimeTest");

        return requestMessageBuilder.build();
    }


    /**
     * Relabels a pinned shortcut for this room. A marker nickname restores the room title read
     * from the database, and does nothing if that title is empty. Any other nickname becomes the
     * label directly. Pinned shortcuts are only queried on API level 25 or above, where
     * ShortcutManager exists.
     */
    public final void updateNicknameShortcut() {

        ILifeCycleModule liveCycleService = ModuleManager.getInstance().getLifeCycleModule();
        if ("!C@L#E$A%R".equals(nickname)) {

            final String chatroomTItle = ChatroomQueries.getTitleName(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);

            if (!TextUtils.isEmpty(chatroomTItle)) {

                // The shortcut is found by this Uri, built from both chatroom ids, the chat type
                // code, the user id and the device id, so all of these must match the values the
                // shortcut was created with.
                final Uri uri = ShortcutUtils.buildChatroomUri(clientChatroomId, serverChatroomId, chatType.getCode(), liveCycleService.getUserId().toString(), liveCycleService.getDeviceId().toString());

                if (Build.VERSION.SDK_INT >= 25) {

                    List<ShortcutInfo> shortcutList = ShortcutUtils.getPinnedShortcuts2();

                    if(shortcutList.size() > 0) {
                        ShortcutInfo info = ShortcutUtils.findShortcutByUri(shortcutList, uri);

                        if(info != null) {

                            ShortcutUtils.updateShortcutTitle(info, chatroomTItle);
                        }
                    }
                }
            }
        } else {

            final Uri uri = ShortcutUtils.buildChatroomUri(clientChatroomId, serverChatroomId, chatType.getCode(), liveCycleService.getUserId().toString(), liveCycleService.getDeviceId().toString());

            if (Build.VERSION.SDK_INT >= 25) {

                List<ShortcutInfo> shortcutList = ShortcutUtils.getPinnedShortcuts2();

                if(shortcutList.size() > 0) {
                    ShortcutInfo info = ShortcutUtils.findShortcutByUri(shortcutList, uri);

                    if(info != null) {
                        ShortcutUtils.updateShortcutTitle(info, nickname);
                    }
                }
            }
        }
    }

    /**
     * Shows the new title on the shortcut only when the room has no nickname stored, because a
     * nickname takes precedence in the label. The local nickname shadows the field and holds the
     * stored value, not the requested one.
     */
    public final void updateTitleShortcut() {

        ILifeCycleModule liveCycleService = ModuleManager.getInstance().getLifeCycleModule();
        final ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        String nickname = "";
        // With no ContentResolver the nickname stays "", so the title is applied.
        if(cr != null) {
             nickname = ChatroomQueries.getTitleNickname(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
        }

        if (TextUtils.isEmpty(nickname)) {

            final Uri uri = ShortcutUtils.buildChatroomUri(clientChatroomId, serverChatroomId, chatType.getCode(), liveCycleService.getUserId().toString(), liveCycleService.getDeviceId().toString());

            if (Build.VERSION.SDK_INT >= 25) {

                List<ShortcutInfo> shortcutList = ShortcutUtils.getPinnedShortcuts2();

                if(shortcutList.size() > 0) {
                    ShortcutInfo info = ShortcutUtils.findShortcutByUri(shortcutList, uri);

                    if(info != null) {
                        ShortcutUtils.updateShortcutTitle(info, title);
                    }
                }
            }
        }
    }

    /**
     * Redraws the shortcut icon only when no profile part is the marker. It draws from a copy of
     * profileInfo with sharing turned off, so the field itself is left unchanged.
     */
    public final void updateProfileShortcut() {

        ILifeCycleModule liveCycleService = ModuleManager.getInstance().getLifeCycleModule();
        if (!"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getColor()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getIcon()) && !"!C@L#E$A%R".equalsIgnoreCase(profileInfo.getText())) {
            ChatroomProfileInfo profileInfo = new ChatroomProfileInfo();
            profileInfo.setColor(this.profileInfo.getColor());
            profileInfo.setIcon(this.profileInfo.getIcon());
            profileInfo.setText(this.profileInfo.getText());
            profileInfo.setShared(false);

            final Uri uri = ShortcutUtils.buildChatroomUri(clientChatroomId, serverChatroomId, chatType.getCode(),liveCycleService.getUserId().toString(), liveCycleService.getDeviceId().toString());

            if (Build.VERSION.SDK_INT >= 25) {

                List<ShortcutInfo> shortcutList = ShortcutUtils.getPinnedShortcuts2();

                if(shortcutList.size() > 0) {
                    ShortcutInfo info = ShortcutUtils.findShortcutByUri(shortcutList, uri);

                    if (info != null) {
                        // Ownership is queried only once a matching shortcut exists, because the
                        // bitmap built from it is the only place the flag is used.
                        final boolean isChatroomOwner = ChatMessageQueries.isChatroomOwner(CommonApplication.getAppContext().getContentResolver(), serverChatroomId, liveCycleService.getUserId().toString());

                        ShortcutUtils.updateShortcutIcon(info, ShortcutUtils.createChatroomBitmap(profileInfo, chatType, liveCycleService.getUserId(), serverChatroomId, isChatroomOwner));
                    }
                }
            }
        }
    }
}
