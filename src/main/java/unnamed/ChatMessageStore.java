/*
 * Wraps the app's content providers for chat channels and messages behind one handler. Most
 * methods take the application ContentResolver from CommonApplication and hand it to a static
 * helper such as ChannelQueries, MessageQueries, ChannelUpdater or DeletedFileDbHelper. Methods
 * with a ContentResolver parameter use the caller's resolver instead, and a few build their
 * provider query inline. The class declares no field besides the log tag. requestDeleteMessage is
 * the one multi-step flow: it reads the message row, removes its media files, marks or deletes the
 * row, records the id in a JSON list under LIST_OF_DM, and then posts a MessageEvent.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MemberState;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.messaging.provider.MessagingProvider;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatMessageStore extends TeamsMessagingRequestHandler {
    /**
     * Log tag passed to every Logger2 call in this class, in requestDeleteMessage and
     * insertMessageToSend.
     */
    private static final String TAG = "ki6";

    /**
     * Returns whatever count DeletedFileDbHelper.deleteBySender reports, with both ids passed
     * through in the order received.
     */
    public int deleteMessage(long serverChannelId, long serverMessageId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return DeletedFileDbHelper.deleteBySender(contentResolver, serverChannelId, serverMessageId);
    }

    @Override
    public int deleteMessageLast60Days() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return DeletedFileDbHelper.deleteExpiredBackups(contentResolver);
    }

    // Update unread count.
    @Override
    public int updateUnreadCountOfChannel(ContentResolver contentResolver, long channelId) {
        // Unlike setCountOfUnreadMessageToZero, this uses the resolver the caller passes rather
        // than the application one.
        return ChannelUpdater.resetUnreadCount(contentResolver, channelId);
    }

    // Update send status.
    public int updateMessageSendStatus(ContentResolver contentResolver, long serverChannelId, long serverMessageId, long hash, SendStatus status, long parentMessageId, LongRange sortRange) {
        // All arguments, including the sortRange, go to MessageUpdater unchanged, and its row
        // count is returned as is.
        return MessageUpdater.updateMessageSendStatus(contentResolver, serverChannelId, serverMessageId, hash, status, parentMessageId, sortRange);
    }

    // Query ChannelEntity.
    @Override
    public Cursor getChannelList() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getChannelList(contentResolver);
    }

    @Override
    public Cursor getChannelListHasUnreadMsg() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getChannelListHasUnreadMsg(contentResolver);
    }

    @Override
    public Cursor getInfoOfChatRoom(long clientChannelId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getInfoOfChatRoom(contentResolver, clientChannelId);
    }

    @Override
    public Uri getUriForChannelMember() {
        // Only builds the member URI and runs no query, so the caller queries it and owns any
        // resulting cursor.
        return WorkspaceProvider.UriRoute.CHANNEL_MEMBER_GET_MEMBER.buildUri();
    }

    @Override
    public Cursor getInfoOfChannelWithWorkspace(long serverChannelId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getInfoOfChannelWithWorkspace(contentResolver, serverChannelId);
    }

    @Override
    public Cursor getUnreadMessages(ContentResolver contentResolver, long clientChannelId) {
        // Selects the messages that count as unread in one chat. A row must be in the given client
        // channel, have a sender other than the current user, carry the UNREAD read ack, not be
        // RECALL_SUCCESS, not be a SYSTEM message, and have MULTI_PARENT_MSG_ID 0. For channel 42
        // and user 7, the first two placeholders become "42" and "7".
        Uri msgUri = WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri();
        // The current user's id fills the sender != ? placeholder, so messages the user sent are
        // never returned as unread.
        long userId = ModuleRegistry.getInstance().getLifecycleModule().getUserId();

        String selection = StringUtils.concat(MessageColumn.CLIENT_CHANNEL_ID, " =? AND ", MessageColumn.SENDER, " !=? AND ", MessageColumn.READ_ACK, " =? AND ", MessageColumn.RECALL, " !=? AND ", MessageColumn.TYPE_CODE, " != ? AND ", MessageColumn.MULTI_PARENT_MSG_ID, " = ? ");
        String[] selectionArgs = new String[]{
                String.valueOf(clientChannelId),
                String.valueOf(userId),
                String.valueOf(ReadState.UNREAD.getValue()),
                String.valueOf(RecallState.RECALL_SUCCESS.getCode()),
                String.valueOf(MessageType.SYSTEM.getCode()),
                String.valueOf(0)
        };
        // A bare column name with no ASC or DESC, so under SQL ORDER BY rules rows come back
        // oldest receive time first.
        final String sortOrder = MessageColumn.RECEIVE_TIME.getColumnName();

        return contentResolver.query(msgUri, null, selection, selectionArgs, sortOrder);
    }

    @Override
    public long getClientChannelIdOfChannel(long serverChannelId, boolean isDirectChat) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getClientChannelIdOfChannel(contentResolver, serverChannelId, isDirectChat);
    }

    @Override
    public long getServerChannelIdOfChannel(long clientChannelId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getServerChannelIdOfChannel(contentResolver, clientChannelId);
    }

    @Override
    public Cursor queryChatroom(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Goes to MessagingProvider's CHANNEL URI, while queryChatMessage uses WorkspaceProvider,
        // so the two pass-through queries reach different providers.
        return contentResolver.query(MessagingProvider.UriType.CHANNEL.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    // Query chat message.
    @Override
    public Cursor getLastUnreadMsgOfChatroomWithSenderInfo(long serverChannelId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return MessageQueries.getLastUnreadMsgOfChatroomWithSenderInfo(contentResolver, serverChannelId);
    }

    @Override
    public Cursor getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(long serverChannelId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return MessageQueries.getLastUnreadMsgOfChatroomWithSenderInfoWithServerChatroomId(contentResolver, serverChannelId);
    }

    @Override
    public Cursor getLastUnreadMsgWithSenderInfo() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return MessageQueries.getLastUnreadMsgWithSenderInfo(contentResolver);
    }

    @Override
    public int getCountOfChatRoomHasUnreadMsg() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getCountOfChatRoomHasUnreadMsg(contentResolver);
    }

    @Override
    public int getCountOfUnreadMessage() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getCountOfUnreadMessage(contentResolver);
    }

    @Override
    public Cursor queryChatMessageLimitedJoinWithChannelId(ContentResolver contentResolver, long channelId) {
        // Appends join_channel, limited and the channel id to the CHAT_MESSAGE URI. For channel 15
        // the path ends in /join_channel/limited/15, and the selection below filters on the same
        // id again.
        Uri uri = MessagingProvider.UriType.CHAT_MESSAGE.buildUri().buildUpon().appendPath("join_channel").appendPath("limited").appendPath(String.valueOf(channelId)).build();

        // Mixes message, channel and profile columns, and the order of this array is the column
        // order of the returned cursor. Index 0 is the sender and index 6 is the type code.
        String[] projection = new String[7];
        projection[0] = MessageColumn.SENDER.getColumnName();
        projection[1] = UserProfileField2.LOCAL_NAME.getValue();
        projection[2] = MessageColumn.CONTENT.getColumnName();
        projection[3] = MessageColumn.CLIENT_CHANNEL_ID.getColumnName();
        projection[4] = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName();
        projection[5] = ChannelColumn.TITLE_NAME.getColumnName();
        projection[6] = MessageColumn.TYPE_CODE.getColumnName();

        // Unlike getUnreadMessages, this selection uses getColumnName(), and it filters on the
        // channel table's client channel id.
        String selection = StringUtils.concat(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(), " = ?");
        String[] selectionArgs = new String[]{String.valueOf(channelId)};

        return contentResolver.query(uri, projection, selection, selectionArgs, null);
    }

    @Override
    public Cursor getMultiChildList(ContentResolver contentResolver, long parentMessageServerSideId) {
        return MessageQueries.getMultiChildList(contentResolver, parentMessageServerSideId);
    }

    @Override
    public Cursor queryChatMessage(ContentResolver contentResolver, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return contentResolver.query(WorkspaceProvider.UriRoute.CHANNEL_MESSAGE.buildUri(), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void requestDeleteMessage(long bundleServerSideId, long serverChannelId, long clientChannelId, long messageServerSideId, boolean isRecallMessage, long parentMessageId) {
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        // Without a lifecycle module, the method returns before touching files, rows, the DM list
        // or the event bus.
        if (lifeCycleModule == null) {
            return;
        }

        long userId = lifeCycleModule.getUserId().longValue();
        // Stays 0 when no message row is found, and that 0 is then passed to the mark or delete
        // call below.
        long appRequesterId = 0L;
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        // The stored row supplies the content, parent id, mention ids and app requester id used by
        // the rest of this method.
        Cursor cursor = MessageQueries.getMessage(contentResolver, messageServerSideId);
        if (cursor != null && cursor.moveToFirst()) {
            String content = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName()));
            String mediaId = MediaMessageUtils.getFileName2(content);
            String mediaIdStr = MediaMessageUtils.getEspFileId(content);
            long mediaSrl = -1L;
            // An absent or empty id leaves mediaSrl at -1. A non-numeric string makes
            // Long.parseLong throw NumberFormatException out of this method before the cursor is
            // closed.
            if (mediaIdStr != null && !mediaIdStr.isEmpty()) {
                mediaSrl = Long.parseLong(mediaIdStr);
            }
            // The caller's parentMessageId is replaced by the stored value whenever a row exists,
            // so the passed value matters only when the lookup finds nothing.
            parentMessageId = cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName()));
            String mentionUserIds = cursor.getString(cursor.getColumnIndex(MessageColumn.MENTION_USER_IDS.getColumnName()));
            appRequesterId = cursor.getLong(cursor.getColumnIndex(MessageColumn.APP_MSG_REQUESTER_ID.getColumnName()));
            if (mediaId != null) {
                MessageDbHelper.resetFileInfo(CommonApplication.getAppContext().getContentResolver(), bundleServerSideId, messageServerSideId);
                // Keeps only the digits of the name from getFileNameWithoutExtension2, so
                // "abc_123" becomes "123" before it is passed to deleteMediaFiles.
                String media = MediaMessageUtils.getFileNameWithoutExtension2(mediaId).replaceAll("[^0-9]", "");
                MessengerStorage.deleteMediaFiles(clientChannelId, media, mediaSrl, true);
            } else {
                if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug("fail to get media information of requestDeleteMessage", TAG);
                }

                // Media deletion still runs without a file name, using only the channel and
                // whatever mediaSrl was parsed (-1 if none).
                MessengerStorage.deleteMediaFiles(clientChannelId, null, mediaSrl, true);
            }
        } else {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("fail to get cursor information of requestDeleteMessage", TAG);
            }
        }

        // Closed on every path that got a cursor, including the one where moveToFirst found no
        // row.
        if (cursor != null) {

            cursor.close();
        }

        TChannelProvider tChannelProvider = TChannelProvider.getInstance();
        // LIST_OF_DM is stored as a JSON array string. If it is malformed, the exception is
        // printed, result stays empty, and the write below replaces the stored list with this id
        // alone.
        String listOfDM = (String) tChannelProvider.get(PreferenceKey2.LIST_OF_DM);
        ArrayList<String> listsOfDM = new ArrayList<>();
        ArrayList<String> result = new ArrayList<>();
        if (listOfDM != null) {
            try {
                JSONArray jsonArray = new JSONArray(listOfDM);
                for (int i = 0; i < jsonArray.length(); i++) {
                    result.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A recall keeps the row and marks it RECALL_DELETED. Otherwise the row is deleted through
        // deleteAppMessages, and for a reply (parentMessageId > 0) the parent's child count is
        // updated.
        if (isRecallMessage) {
            MessageUpdater.markMessageDeletedAll(CommonApplication.getAppContext().getContentResolver(), bundleServerSideId, messageServerSideId, RecallState.RECALL_DELETED, appRequesterId);
        } else {
            DeletedFileDbHelper.deleteAppMessages(CommonApplication.getAppContext().getContentResolver(), serverChannelId, new LongRange2(bundleServerSideId, messageServerSideId), appRequesterId);
            if (parentMessageId > 0L) {
                MessageUpdater.updateChildCount(CommonApplication.getAppContext().getContentResolver(), parentMessageId, serverChannelId, false);
            }
        }

        // Appended with no duplicate check, so deleting the same id twice lists it twice.
        result.add(String.valueOf(messageServerSideId));
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < result.size(); i++)
            jsonArray.put(result.get(i));
        // The whole list is re-serialized and written back, replacing the previous string.
        tChannelProvider.put(PreferenceKey2.LIST_OF_DM, jsonArray.toString());
        MessageInfo2 messageInfo2 = MessageInfo2.forId(messageServerSideId);
        // Posted only after the row change and the list write. Recalls post DELETED_PARENT_LOCAL,
        // and other deletions post DELETE_DB_LOCAL.
        if (isRecallMessage) {
            MessageEvents.MessageEvent messageEvent2 = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETED_PARENT_LOCAL, serverChannelId, messageInfo2);
            MessageEvents.getEventBus().post(messageEvent2);
        } else {
            MessageEvents.MessageEvent messageEvent1 = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETE_DB_LOCAL, serverChannelId, messageInfo2);
            MessageEvents.getEventBus().post(messageEvent1);
        }
    }

    @Override
    public void requestDeleteFailedMessage(long bundleServerSideId, long serverChannelId, long clientChannelId, long messageServerSideId, boolean isChannelDirect, long parentMessageId) {
        // Passes 0 as the app requester id. When no row is deleted (ret <= 0), the method returns
        // without posting an event or running the vacuum check.
        int ret = DeletedFileDbHelper.deleteAppMessages(CommonApplication.getAppContext().getContentResolver(), serverChannelId, new LongRange2(bundleServerSideId, messageServerSideId), 0L);
        if (ret <= 0) {
            return;
        }
        // The DELETE_DB event carries bundleServerSideId as the record's sender id.
        MessageInfo2 messageInfo2 = MessageInfo2.forId(messageServerSideId).setContent(new MessageRecord2().setSenderId(bundleServerSideId));
        MessageEvents.MessageEvent messageEvent = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETE_DB, serverChannelId, messageInfo2);
        MessageEvents.getEventBus().post(messageEvent);
        // Runs only after a successful delete and after the event is posted.
        DeletedFileDbHelper.checkVacuumPolicy(1);
    }

    @Override
    public Cursor isExistMessage(ContentResolver contentResolver, long bundleServerSideId, long messageServerSideId) {
        return MessageQueries.isExistMessage(contentResolver, bundleServerSideId, messageServerSideId);
    }

    // Insert.
    public Uri insertNotiMessage(ContentResolver contentResolver, long clientChannelId, long serverChannelId, MessageList messageList, long bundleServerSideId, long sendTime, long requestId) {
        // The values come in insertSystemMessage's order: message id, sender id, list, client and
        // server channel ids, time (SecureChatMessagingHelper passes them so).
        return MessageProviderHelper.insertSystemMessage(contentResolver, clientChannelId, serverChannelId, messageList, bundleServerSideId, sendTime, requestId);
    }

    @Deprecated
    public boolean insertReceivedMessage(ContentResolver contentResolver, long clientChannelId, long serverChannelId, long senderId, String sendTimeStr, MessageType messageShapeName, long sendTime, long senderParamValue) {
        return false;
    }

    @Deprecated
    public void insertMessageToSend(ContentResolver contentResolver, long messageId, long channelId, long factoryType, String sendTimeStr, MessageType messageType, long sendTime, long senderId) {
        MessageRecord2 messageRecord = new MessageRecord2(messageType, sendTimeStr).setClientChannelId(channelId).setReceiveTime(sendTime).setSenderId(senderId);
        MessageInfo2 messageInfo = MessageInfo2.forId(messageId).setContent(messageRecord);
        List<MessageInfo2> messages = new ArrayList<>();
        messages.add(messageInfo);

        // Any insert failure is caught and logged under TAG, so the caller gets no sign that the
        // insert failed.
        try {
            for (MessageInfo2 message : messages) {
                contentResolver.insert(ChannelMessageUris.baseUri, message.toContentValues(true));
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    public Uri insertSendNotiMessage(ContentResolver contentResolver, long clientChannelId, MessageList messageList, long bundleServerSideId, long sendTime, long requestId) {
        // In insertSystemMessageForCurrentUser's order: message id, list, client and server channel
        // ids, time.
        return MessageProviderHelper.insertSystemMessageForCurrentUser(contentResolver, clientChannelId, messageList, bundleServerSideId, sendTime, requestId);
    }

    public long insertChatroomAndMembers(ContentResolver contentResolver, ChannelEntity channelEntity, List<ChannelMemberEntity> channelMemberEntities, long channelCreatorId) {
        return ChannelRepository.insertChannelAndMembers2(contentResolver, channelEntity, channelMemberEntities, channelCreatorId);
    }

    public void updateProfileUrl(ContentResolver contentResolver, long profileId, String profileUrl) {
        ChannelUpdater.updateProfileUrl(contentResolver, profileId, profileUrl);
    }

    public int updateSecureChatMemberPendingToAccept(ContentResolver contentResolver, long channelId, long memberId) {
        // Returns the row count from clearSecurePending, so 0 means no matching member row was
        // changed.
        return ChannelMemberDao.clearSecurePending(contentResolver, channelId, memberId);
    }

    @Override
    public int getCountOfAbsenceVchat() {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        return ChannelQueries.getCountOfAbsenceVchat(contentResolver);
    }

    public ChannelEntity insertMemberAndUpdateTitle(ContentResolver contentResolver, long id, ChatType channelType, List<ChannelMemberEntity> members, boolean notitleUpdate) {
        // The member count and title are updated only when at least one member row was inserted.
        // Otherwise null is returned, so callers must check for null.
        int affectedRow = ChannelMemberDao.insertMembers(contentResolver, id, channelType, members);
        if (affectedRow > 0) {
            return ChannelUpdater.updateMemberCountOfChannel(contentResolver, id, notitleUpdate);
        } else {
            return null;
        }
    }

    public MemberState getChannelStatus(ContentResolver contentResolver, long channelId) {
        return ChannelQueries.getChannelStatus(contentResolver, channelId);
    }

    public String getProfileUrl(ContentResolver contentResolver, long profileId) {
        return ChannelQueries.getProfileUrl(contentResolver, profileId);
    }

    public ArrayList<Long> getMultiChildIdList(ContentResolver contentResolver, long parentMessageServerSideId) {
        return MessageQueries.getMultiChildIdList(contentResolver, parentMessageServerSideId);
    }

    public int setCountOfUnreadMessageToZero(long channelId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        // Uses the application resolver, unlike updateUnreadCountOfChannel, which takes one from
        // the caller.
        return ChannelQueries.setCountOfUnreadMessageToZero(contentResolver, channelId);
    }

    @Override
    public ChatType getChatTypeOfChatRoom(long serverSideId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        // serverSideId is passed through as given. The chat type returned is whatever
        // ChannelQueries yields for it.
        return ChannelQueries.getChatTypeOfChatRoom(contentResolver, serverSideId);
    }

    public boolean isOwner(long serverSideId, String loginSerialId) {
        Context context = CommonApplication.getAppContext();
        ContentResolver contentResolver = context.getContentResolver();
        // loginSerialId is passed as a string and compared inside MessageQueries.isOwner, not
        // here.
        return MessageQueries.isOwner(contentResolver, serverSideId, loginSerialId);
    }
}
