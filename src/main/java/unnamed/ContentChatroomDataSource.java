/*
 * Implements the messaging module's chat room and chat message storage on top of an Android
 * ContentResolver and the messaging content provider's URIs. Most methods pass their arguments
 * straight to static helpers such as ChatroomOptionUpdater, ChatroomQueries, MessageDbHelper,
 * MessageDbUpdater and MediaStoreQuery. The rest build selections or URIs themselves and query,
 * insert or delete through the resolver. Methods without a resolver parameter fetch the
 * application context's resolver on every call. Cursors that methods return are left open for the
 * caller to close, while the two single-value lookups close theirs themselves.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.List;

/**
 * Abstract storage layer for chat rooms, their members, favorites and chat messages, used through
 * the MessagingModule2 methods it overrides. It holds no state of its own beyond the log tag, so
 * every result comes from the provider at call time.
 */
public abstract class ContentChatroomDataSource extends MessagingModule2 {
    /**
     * Log tag passed to Logger2 when a lookup fails and when unread-mark messages are deleted.
     */
    private static final String TAG = "h74";

    /**
     * Returns whatever count ChatroomOptionUpdater.refreshUnreadCount reports for the chat room;
     * no value is computed here.
     */
    @Override
    public int updateUnreadCountOfChatRoom(ContentResolver contentResolver, long chatRoomId) {
        return ChatroomOptionUpdater.refreshUnreadCount(contentResolver, chatRoomId);
    }

    /**
     * Despite the name, nothing is returned: the refreshed last message is only written by
     * ChatroomOptionUpdater, and callers must read it back separately.
     */
    public void queryLastMessage(final ContentResolver contentResolver, final long chatRoomId) {
        ChatroomOptionUpdater.refreshLastMessage(contentResolver, chatRoomId);
    }

    /**
     * Reloads the chat room entity, passing shouldPost through to the reload.
     */
    public void refreshChatRoomTitle(ContentResolver contentResolver, long clientChatRoomId, boolean shouldPost){
        ChatroomEntity chatroom = ChatroomOptionUpdater.reloadChatroomEntity(contentResolver, clientChatRoomId, shouldPost);
        // The title event is posted only when the reload finds the chat room; a null result means
        // nothing is posted and nothing is reported to the caller.
        if (null != chatroom) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, chatroom));
        }
    }

    /**
     * The returned int comes straight from ChatroomOptionUpdater.updateStatus.
     */
    @Override
    public int updateChatroomStatus(ContentResolver contentResolver, long clientChatRoomId, ChatroomStatus newStatus) {
        return ChatroomOptionUpdater.updateStatus(contentResolver, clientChatRoomId, newStatus);
    }

    /**
     * The whole decryption pass over the room's stored messages is delegated to MessageDbUpdater,
     * which supplies the returned count.
     */
    public int decryptPreviousMessages(ContentResolver contentResolver, long clientChatRoomId) {
        return MessageDbUpdater.decryptChatroomMessages(contentResolver, clientChatRoomId);
    }

    /**
     * Same insert as insertNotiMessage, except that 0L is passed as the server chat room id, for
     * the case where no server id is available to the caller.
     */
    @Override
    public Uri insertSendNotiMessage(final ContentResolver contentResolver, final long clientChatRoomId, final ChatMemberList myInfo, final long sendTime, final long messageId, final long clientMessageSeq) {
        return MessageDbHelper.insertSystemMessageForCurrentUser(contentResolver, messageId, myInfo, clientChatRoomId, 0L, sendTime);
    }

    /**
     * Inserts a system message for the current user, keyed by messageId and both chat room ids,
     * and returns the Uri the helper gives back.
     */
    @Override
    public Uri insertNotiMessage(final ContentResolver contentResolver, final long clientChatRoomId, long serverChatRoomId, final ChatMemberList myInfo, final long sendTime, final long messageId, final long clientMessageSeq) {
        return MessageDbHelper.insertSystemMessageForCurrentUser(contentResolver, messageId, myInfo, clientChatRoomId, serverChatRoomId, sendTime);
    }

    /**
     * Updates a sent message's status, its server id and its time marker in one helper call; the
     * returned int is the helper's result.
     */
    @Override
    public int updateMessageSendStatus(final ContentResolver contentResolver, final long chatRoomId, final long serverChatRoomId, final long clientMessageId, final MessageStatus newStatus, final long serverMessageId, final ReceiveTimeMarker chatTime) {
        return MessageDbUpdater.updateMessageStatusWithTime(contentResolver, chatRoomId, serverChatRoomId, clientMessageId, newStatus, serverMessageId, chatTime);
    }

    /**
     * Inserts the chat room together with its member rows and returns the id the helper produces.
     */
    @Override
    public long insertChatroomAndMembers(ContentResolver contentResolver, ChatroomEntity chatroomEntity, List<ChatroomMemberEntity> memberEntities, long feedId) {
        return ChatroomDbOperations.insertChatroomWithMembers(contentResolver, chatroomEntity, memberEntities, feedId);
    }

    /**
     * Writes the fields held by chatroomEntity onto the row of clientChatRoomId; updateChatroom
     * builds such a partial entity before calling the same helper.
     */
    @Override
    public int updateChatroomWithEntity(ContentResolver contentResolver, long clientChatRoomId, ChatroomEntity chatroomEntity) {
        return MessageDbUpdater.updateChatroomEntity(contentResolver, clientChatRoomId, chatroomEntity);
    }

    /**
     * Looks the title up by the local chat room id; the next method does the same by server id.
     */
    @Override
    public String getTitleOfChatRoom(long chatRoomId) {
        return ChatroomQueries.getTitle(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
    }

    public String getTitleOfChatRoomByServerChatRoomId(long serverChatRoomId) {
        return ChatroomQueries.getTitleByServerChatRoomId(CommonApplication.getAppContext().getContentResolver(), serverChatRoomId);
    }

    /**
     * Adds count to the room's stored unread counter; the int returned is the helper's result.
     */
    public int addCountOfUnreadMessage(long chatRoomId, int count) {
        return ChatroomQueries.addUnreadCount(CommonApplication.getAppContext().getContentResolver(), chatRoomId, count);
    }

    @Override
    public Cursor getUnreadMessages(ContentResolver contentResolver, long clientChatRoomId) {
        // Message table Uri; the selection below limits it to one room's unread messages from
        // other senders.
        Uri uri = MessagingProvider.UriType.CHAT_MESSAGE.buildUri();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // Without a lifecycle module there is no current user id to exclude, so null is returned
        // instead of a cursor and callers must check for it.
        if (lifeCycleModule == null) {
            return null;
        }
        // Rows must match the room, come from a sender other than the current user, still carry
        // the UNREAD read-ack value, and not be SYSTEM messages; they are sorted by receive time
        // in the provider's default direction.
        return contentResolver.query(uri
                , null
                , ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND "
                        + ChatMessageKey.SENDER + " !=? AND "
                        + ChatMessageKey.READ_ACK + " =? AND "
                        + ChatMessageKey.TYPE_CODE + " != ?"
                , new String[]{String.valueOf(clientChatRoomId)
                        , String.valueOf(lifeCycleModule.getUserId())
                        , String.valueOf(ReadAckState.UNREAD.getValue())
                        , String.valueOf(MessageType.SYSTEM.getCode())}
                , ChatMessageKey.RECEIVE_TIME.getValue());
    }

    /**
     * Counts unread messages across all chat rooms, not for one room.
     */
    @Override
    public int getCountOfUnreadMessage() {
        return ChatroomQueries.countUnreadMessages(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public Cursor getChatRoom(long chatRoomId, ChatroomType mediaType, long clientChatRoomId) {
        // The fourth argument is fixed at -1 for this lookup.
        return ChatroomQueries.queryChatRoom(CommonApplication.getAppContext().getContentResolver(), mediaType, chatRoomId, clientChatRoomId, -1);
    }

    @Override
    public Cursor getInfoOfChatRoom(long chatRoomId) {
        return ChatroomQueries.queryChatRoomInfo(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
    }


    /**
     * Maps a chat room id to its local (client) id, with isEncrypt passed through to the lookup.
     */
    @Override
    public long getClientChatRoomIdOfChatRoom(long chatRoomId, boolean isEncrypt) {
        return ChatroomQueries.getClientChatRoomId(CommonApplication.getAppContext().getContentResolver(), chatRoomId, isEncrypt);
    }

    /**
     * Finds a chat room id from the type and the two ids; how they are combined is left to
     * ChatroomQueries.findChatRoomId.
     */
    @Override
    public long getChatRoomId(long chatRoomId, ChatroomType chatroomType, long clientChatRoomId) {
        return ChatroomQueries.findChatRoomId(CommonApplication.getAppContext().getContentResolver(), chatroomType, chatRoomId, clientChatRoomId);
    }

    @Override
    public ChatroomType getChatTypeOfChatRoom(long clientChatRoomId) {
        return ChatroomQueries.getChatType(CommonApplication.getAppContext().getContentResolver(), clientChatRoomId);
    }

    @Override
    public long getServerChatRoomIdOfChatRoom(long chatRoomId) {
        return ChatroomQueries.getServerChatRoomId(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
    }

    @Override
    public Cursor getOptionListOfChatRooms() {
        return ChatroomQueries.queryOptionList(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public String getMediaMessageByMessageId(long messageId) {
        // Stays null when no row is found or the query throws, so null is the caller's signal for
        // a missing message.
        String message = null;
        ////메세지 가져오기
         try (Cursor c = MediaStoreQuery.queryMessage(CommonApplication.getAppContext().getContentResolver(), messageId)) {
                // try-with-resources closes the cursor on every path, including a null cursor;
                // only the CONTENT column of the first row is read.
                if (c != null && c.moveToFirst()) {
                    message = c.getString(c.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return message;

    }

    @Override
    public String getMediaFailedCodeByMessageId(long chatroomMessageId) {
        // Null unless the media row exists and the read succeeds.
        String failedCode = null;
        ////메세지 가져오기
        try (Cursor c = ModuleManager.getInstance().getMediaModule().getImageMediaFromChatId(chatroomMessageId)) {
            if (c != null && c.moveToFirst()) {
                // Reads the MediaColumn.CHAT_MSG_MEDIA_R1 column of the first row and returns it
                // as this method's result.
                failedCode = c.getString(c.getColumnIndex(MediaColumn.CHAT_MSG_MEDIA_R1.getColumnName()));
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return failedCode;
    }

    /**
     * Returns the chat list Uri rather than running a query; the caller queries it.
     */
    @Override
    public Uri queryInboxTable(ContentResolver contentResolver) {
        return MessagingProvider.getChatListUri();
    }

    /**
     * Column alias for the chat list's last time; callers use it to read that column from cursors
     * on the chat list Uri.
     */
    @Override
    public String getAliasColumnChatlistLastTime() {
        return "last_time";
    }

    /**
     * Returns the Uri of one chat room's member list; no query is run here.
     */
    public Uri queryParticipantTable(final ContentResolver resolver, final long clientChatRoomId) {
        return MessagingProvider.getChatRoomPersonUri(clientChatRoomId);
    }

    @Override
    public Uri queryAllChatroomWithFav(final ContentResolver resolver) {
        return MessagingProvider.getChatListWithFavUri();
    }

    /**
     * Passes the caller's projection, selection, arguments and sort order unchanged to the
     * favorites-join-chat-room Uri.
     */
    @Override
    public Cursor queryFavoriteJoinChatroom(final ContentResolver resolver, final String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return resolver.query(MessagingProvider.UriType.FAV_CHAT_ROOM_JOIN.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insertFavoriteChat(ContentResolver contentResolver, long clientChatRoomId) {
        // A favorite row holds only the local chat room id.
        ContentValues cvs = new ContentValues();
        cvs.put(ChatroomColumn.CLIENT_CHATROOM_ID.getValue(), clientChatRoomId);

        return contentResolver.insert(MessagingProvider.UriType.FAV_CHAT_ROOM.buildUri(), cvs);
    }

    @Override
    public int removeFavoriteChat(ContentResolver contentResolver, long clientChatRoomId) {
        ContentValues cvs = new ContentValues();
        cvs.put(ChatroomColumn.CLIENT_CHATROOM_ID.getValue(), clientChatRoomId);

        // The selection is the client chat room id column followed by " =? ", bound to the one id
        // argument; the int returned is the number of favorite rows deleted.
        return contentResolver.delete(MessagingProvider.UriType.FAV_CHAT_ROOM.buildUri(), StringUtils.join(ChatroomColumn.CLIENT_CHATROOM_ID.getValue(), " =? ")
                , new String[]{String.valueOf(clientChatRoomId)});
    }

    /**
     * Returns the matching message cursor rather than a boolean; an empty cursor means the message
     * is not stored, and the caller must close it.
     */
    @Override
    public Cursor isExistMessage(final ContentResolver contentResolver, final long clientChatRoomId, final long serverMessageId) {
        return MediaStoreQuery.queryMessageByServerId(contentResolver, clientChatRoomId, serverMessageId);
    }

    @Override
    public int updateChatroom(ContentResolver contentResolver, long clientChatRoomId, long serverChatRoomId, String title, boolean isHidden, long creationTime, String nicknameTitle, boolean soundFlag) {
        // Builds a partial entity so only the supplied fields are written over the existing row.
        ChatroomEntity entity = ChatroomEntity.fromClientId(clientChatRoomId);

        // Server ids of zero or below count as unknown and leave the stored server id unchanged.
        if (serverChatRoomId > 0){
            entity.setServerChatroomId(serverChatRoomId);
        }
        // The hidden flag is written only together with a non-empty title; with a null or empty
        // title, isHidden has no effect.
        if (!TextUtils.isEmpty(title)){
            entity.setTitle(title).setHiddenFlag(isHidden);
        }
        if (!TextUtils.isEmpty(nicknameTitle)){
            entity.setNicknameTitle(nicknameTitle);
        }
        // A creation time of zero or below leaves the stored one unchanged.
        if (creationTime > 0) {
            entity.setCreateTime(creationTime);
        }
        // The sound flag is written on every call, so callers must pass the current value even
        // when only the title changes.
        entity.setSoundFlag(soundFlag);

        return MessageDbUpdater.updateChatroomEntity(contentResolver, clientChatRoomId, entity);
    }

    /**
     * Deletes a single chat room named by its ids and type; the overload further down deletes by
     * type and status.
     */
    @Override
    public int deleteChatroom(ContentResolver contentResolver, final long chatRoomId, long serverChatRoomId, ChatroomType chatroomType) {
        return ChatroomDeleteHelper.deleteChatroomById(contentResolver, chatRoomId, serverChatRoomId, chatroomType);
    }

    @Override
    public ChatroomEntity insertMemberAndUpdateTitle(ContentResolver contentResolver, long clientChatRoomId, ChatroomType chatroomType, List<ChatroomMemberEntity> entities, boolean shouldPost) {
        // The entity is reloaded only if at least one member row was inserted; when none were, for
        // example with an empty list, null is returned and no reload runs.
        if(ChatroomMemberQueries.insertChatroomMembers(contentResolver, clientChatRoomId, chatroomType, entities) > 0){
           return ChatroomOptionUpdater.reloadChatroomEntity(contentResolver, clientChatRoomId, shouldPost);
        }else{
            return null;
        }
    }

    /**
     * Returns the number of deleted messages from MessageDbHelper, or 0 at once for ids of zero or
     * below.
     */
    @Override
    public int deleteExpiredMessageOfChatRoom(long clientChatRoomId, ChatroomType chatroomType) {
        if(clientChatRoomId <= 0){
            return 0;
        }
        // SECURE rooms always pass 1 as the expiry value, ignoring the remote setting.
        if(chatroomType == ChatroomType.SECURE){
            return MessageDbHelper.deleteExpiredMessages(CommonApplication.getAppContext().getContentResolver(),clientChatRoomId, 1);
        }else{
            // Other rooms use the remote retention setting, falling back to 3 when it is null: a
            // setting of "7" gives 7, a null setting gives 3.
            String noticeDays = RemoteConfigFlags.getMessageRetentionDays();
            int expiredDay = 3;
            if (null != noticeDays) {
                // A value that is not a whole number makes parseInt throw NumberFormatException,
                // which is not caught here and reaches the caller.
                expiredDay = Integer.parseInt(noticeDays);

            }
            return MessageDbHelper.deleteExpiredMessages(CommonApplication.getAppContext().getContentResolver(),clientChatRoomId, expiredDay);
        }
    }

    /**
     * Writes the changed channel properties onto the room's option fields.
     */
    public int updateChatroomOptionList(final ContentResolver contentResolver, long clientChatRoomId, ChannelChangedEvent properties) {
        return ChatroomOptionUpdater.updateOptionList(contentResolver, clientChatRoomId, properties);
    }

    /**
     * Ownership is decided by MediaStoreQuery from the creator id and the given user id.
     */
    @Override
    public boolean isOwner(final long createdUserId, final String userId) {
        return MediaStoreQuery.isOwner(CommonApplication.getAppContext().getContentResolver(),createdUserId, userId);
    }

    /**
     * Creates a chat room row directly with the given local id, creator and title, without
     * members; insertChatroomAndMembers also writes member rows.
     */
    public void insertChatroom(final ContentResolver contentResolver, final long clientChatRoomId, final long creatorId, final String roomTitle, final ChatroomType chatRoomType) {
         MessageDbHelper.insertChatroom(contentResolver, clientChatRoomId, creatorId, roomTitle, chatRoomType);
    }

    /**
     * Reports whether one message in the room is marked as read.
     */
    public boolean isReadMessage(long chatRoomId, long clientMessageId) {
        return MediaStoreQuery.isReadMessage(CommonApplication.getAppContext().getContentResolver(),chatRoomId, clientMessageId);
    }

    public Cursor getSecureList() {
        return ChatroomQueries.querySecureList(CommonApplication.getAppContext().getContentResolver());
    }

    /**
     * Returns the mention entries stored for a reserved message; no resolver is passed, the helper
     * gets its own.
     */
    @Override
    public List<ContactSortEntry> getReserveMsgMentionsById(final long clientMessageId) {
        return MediaStoreQuery.getReserveMsgMentions(clientMessageId);
    }

    public Cursor getLastMsgWithSenderInfo() {
        return MediaStoreQuery.queryLastMsgWithSenderInfo(CommonApplication.getAppContext().getContentResolver());
    }

    public Cursor getLastVchatMsgWithSenderInfo(long chatRoomId) {
        return MediaStoreQuery.queryLastVchatMsgWithSenderInfo(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
    }

    /**
     * Returns the id of the chat room holding the most recent unread message, as chosen by
     * ChatroomQueries.
     */
    public long getIdOfChatRoomHasLastUnreadMsg() {
        return ChatroomQueries.getIdOfLastUnreadChatRoom(CommonApplication.getAppContext().getContentResolver());
    }

    /**
     * Counts chat rooms that have at least one unread message, rather than messages.
     */
    @Override
    public int getCountOfChatRoomHasUnreadMsg() {
        return ChatroomQueries.countChatRoomsWithUnreadMsg(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public Cursor getChatRoomList() {
        return ChatroomQueries.queryChatRoomList(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public Cursor getChatRoomListHasUnreadMsg() {
        return ChatroomQueries.queryChatRoomsWithUnreadMsg(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public Cursor getChatRoomListHasAbsenceVchat() {
        // Lists rooms with absence records for video chats; getCountOfAbsenceVchat counts them.
        return ChatroomQueries.queryChatRoomsWithAbsenceVchat(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public int getCountOfAbsenceVchat() {
        return ChatroomQueries.countAbsenceVchat(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public Cursor getLastUnreadMsgWithSenderInfo() {
        return MediaStoreQuery.queryLastUnreadMsgWithSenderInfo(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public Cursor getLastUnreadMsgOfChatroomWithSenderInfo(long clientChatRoomId) {
        return MediaStoreQuery.queryLastUnreadMsgOfChatroomWithSenderInfo(CommonApplication.getAppContext().getContentResolver(), clientChatRoomId);
    }

    /**
     * Same lookup as the one above, but keyed by the server chat room id instead of the local one.
     */
    @Override
    public Cursor getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(long serverChatRoomId) {
        return MediaStoreQuery.queryLastUnreadMsgByServerChatroomId(CommonApplication.getAppContext().getContentResolver(), serverChatRoomId);
    }

    /**
     * Counts reserved messages for one room; the helper gets its own resolver.
     */
    @Override
    public int getCountOfChatroomReserveMessage(final long clientChatRoomId) {
        return MediaStoreQuery.countReserveMessages(clientChatRoomId);
    }

    @Override
    public int getReserveMsgStatusById(final long msgId) {
        return MediaStoreQuery.getReserveMsgStatus(msgId);
    }

    /**
     * Returns two title strings for the room as a Pair; which two is decided by
     * ChatroomQueries.getTitlePair.
     */
    @Override
    public Pair<String, String> getChatroomTitlePair(final ContentResolver contentResolver, final long clientChatRoomId) {
        return ChatroomQueries.getTitlePair(contentResolver, clientChatRoomId);
    }

    /**
     * Returns a cursor on the room's last welcome message; the caller must close it.
     */
    @Override
    public Cursor getLastWelcomeMessage(final ContentResolver contentResolver, final long clientChatRoomId) {
        return MediaStoreQuery.queryLastWelcomeMessage(contentResolver, clientChatRoomId);
    }

    @Override
    public int deleteUnreadMarkMessage(final ContentResolver contentResolver, final long clientChatRoomId) {
        // Logged before the delete so each call appears in the log even when nothing matches.
        Logger2.log("MDH DU : " , TAG);
        // Deletes only SYSTEM messages whose sub type is MARK_AS_UNREAD in this room, leaving
        // other system and user messages; returns the number of rows removed.
        return contentResolver.delete(ChatMessageUris.baseUri, ChatMessageKey.CLIENT_CHATROOM_ID + " =? AND " + ChatMessageKey.TYPE_CODE + " =? AND " + ChatMessageKey.SUB_TYPE_CODE + " =? ", new String[]{String.valueOf(clientChatRoomId), String.valueOf(MessageType.SYSTEM.getCode()), String.valueOf(ChatMessage.ChatMessageType.MARK_AS_UNREAD.getNumber())});
    }

    @Override
    public ChatroomStatus getChatroomStatus(final ContentResolver contentResolver, final long clientChatRoomId) {
        return ChatroomQueries.getStatus(contentResolver, clientChatRoomId);
    }

    /**
     * Deletes every chat room of the given type that has the given status, instead of one room by
     * id.
     */
    public int deleteChatroom(final ContentResolver contentResolver, final ChatroomType chatroomType, final ChatroomStatus chatroomStatus) {
        return ChatroomDeleteHelper.deleteChatroomsByStatus(contentResolver, chatroomType, chatroomStatus);
    }

    /**
     * Stores the converted profile image Url for the room; getProfileUrl reads it back.
     */
    public void updateProfileUrl(final ContentResolver contentResolver, long clientChatRoomId, String convertedUrl) {
        ChatroomOptionUpdater.updateProfileImage(contentResolver, clientChatRoomId, convertedUrl);
    }

    public String getProfileUrl(final ContentResolver contentResolver, final long clientChatRoomId) {
        return ChatroomQueries.getProfileUrl(contentResolver, clientChatRoomId);
    }

    /**
     * Clears the pending state of one member of a secure chat so the member counts as accepted.
     */
    @Override
    public int updateSecureChatMemberPendingToAccept(final ContentResolver contentResolver, final long clientChatRoomId, final long clientMemberId) {
        return ChatroomMemberQueries.clearSecurePending(contentResolver, clientChatRoomId, clientMemberId);
    }

    /**
     * Sets the room's unread counter to zero; addCountOfUnreadMessage adds to the same counter.
     */
    public int setCountOfUnreadMessageToZero(long chatRoomId) {
        return ChatroomQueries.resetUnreadCount(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
    }

    public int deleteMessage(long chatRoomId, long msgId) {
        return MessageDbHelper.deleteMessage(CommonApplication.getAppContext().getContentResolver(), chatRoomId, msgId);
    }

    @Override
    public int deleteMessageAndUpdateChatRoom(long chatRoomId, long senderId, long messageId) {
        // The callers name the message by its id (the last argument), not by a time range.
        int deleted = MessageDbHelper.deleteMessage(CommonApplication.getAppContext().getContentResolver(), chatRoomId, messageId);
        // The room's summary is refreshed only when a row was actually deleted; if the id matched
        // nothing, the refresh is skipped and 0 is returned.
        if (deleted > 0) {
            // Runs the same update as for an arriving message, so fields that follow the latest
            // message, such as the last message, are recomputed after the removal.
            ChatroomOptionUpdater.updateOnNewMessage(CommonApplication.getAppContext().getContentResolver(), chatRoomId);
        }
        return deleted;
    }

    /**
     * Deletes messages across all rooms; the time range used is set by MessageDbHelper.
     */
    @Override
    public int deleteMessageLast60Days() {
        return MessageDbHelper.deleteMessagesLast60Days(CommonApplication.getAppContext().getContentResolver());
    }

    @Override
    public int deleteImportantMessageByLimitDay() {
        return MessageDbHelper.deleteImportantMessagesByLimitDay(CommonApplication.getAppContext().getContentResolver());
    }

    /**
     * Writes newName as the local member name for the room; getNameOfChatRoomMember reads it back
     * per user.
     */
    public int updateNameOfChatRoomMember(long chatRoomId, String newName) {
        return ChatroomMemberQueries.updateLocalName(CommonApplication.getAppContext().getContentResolver(), chatRoomId, newName);
    }

    public String getNameOfChatRoomMember(long chatRoomId, long userId) {
        return ChatroomMemberQueries.getLocalName(CommonApplication.getAppContext().getContentResolver(), chatRoomId, userId);
    }

    @Override
    public Uri getUriForChatRoomMember() {
        return MessagingProvider.UriType.CHAT_ROOM_PERSON_GET_MEMBER.buildUri();
    }

    /**
     * Builds the media search Uri from the encoded search name with its sub key; the caller
     * queries it.
     */
    @Override
    public Uri getUriForQueryChatMediaMessageSearch(String encodedSearchNameWithSubKey) {
        return ChatMessageUris.buildSearchMediaUri(encodedSearchNameWithSubKey);
    }

    @Override
    public Uri getUriForQueryChatMessageSearch(long chatRoomId, String encodedSearchNameWithSubKey) {
        return ChatMessageUris.buildSearchDataUri(chatRoomId, encodedSearchNameWithSubKey);
    }

    public Uri getUriForQueryImportantMsgList(long chatRoomId) {
        return ImMessageUris.buildImportantListUri(chatRoomId);
    }

    /**
     * Builds a message Uri for the room that limits the result by countOfBeforeMessages.
     */
    @Override
    public Uri getUriForQueryChatMessageLimited(long chatRoomId, int countOfBeforeMessages) {
        return ChatMessageUris.buildLimitedUri(chatRoomId, countOfBeforeMessages);
    }

    /**
     * This and the following query methods pass their arguments unchanged to one provider Uri each
     * and return the open cursor to the caller.
     */
    @Override
    public Cursor queryChatroomMemberJoinUser(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON_JOIN_USER.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor queryChatroomMember(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM_PERSON.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor queryChatroom(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(MessagingProvider.UriType.CHAT_ROOM.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor queryChatMessageLimitedJoinChatroom(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder, String limit) {
        // The Uri is the message Uri followed by the segments join_chatroom, limited and limit, in
        // that order; appendPath encodes limit, so it must be passed as text, for example "20".
        return contentResolver.query(MessagingProvider.UriType.CHAT_MESSAGE.buildUri().buildUpon().appendPath("join_chatroom").appendPath("limited").appendPath(limit).build(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor queryChatMessage(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(MessagingProvider.UriType.CHAT_MESSAGE.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Queries messages outer-joined with media and users, going by the Uri type's name.
     */
    public Cursor queryChatMessageJoinUser(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(MessagingProvider.UriType.CHAT_MESSAGE_OJOIN_MEDIA_OJOIN_USER.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Cursor queryChatMessageJoinChatroom(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(MessagingProvider.UriType.CHAT_MESSAGE_OJOIN_CHATROOM.buildUri(), projection, selection, selectionArgs, sortOrder);
    }
}
