/*
 * Serves chat-room data to a ChatRoomApi caller from two sources: rows read through the
 * application ContentResolver, and requests sent through the messaging module obtained from
 * ModuleRegistry. The message-list queries turn each row into a ChatMessage2 with readMessage, and
 * most then link the rows into trees. The PARENT_MESSAGE_ID value stored as fileSize hangs a reply
 * under a top-level message, and the MULTI_PARENT_MSG_ID value stored as lastUpdated hangs a child
 * under a parent or a reply. The WebResponse methods block on the returned Future and turn any
 * exception into a network error on the response. Members load asynchronously: updateRoomName
 * records a ReactionStore and starts a query on queryHandler, whose callback later fills that
 * store through handleMembers and readMembers.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.LongSparseArray;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMessageInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoTeamsEntry;
import com.lansabex.common.entry.messaging.ChatThreadsInfoListTeamsEntry;
import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Future;

public class ChatMessageRepository implements ChatRoomApi{
    public static final String TAG = "a40";
    /**
     * Completion callback for queryHandler. Only onQuery acts: it routes a finished query by its
     * token to handleMembers or handleFile, which read and then close the delivered cursor.
     * Insert, update and delete completions are ignored.
     */
    public CallbackQueryHandler.QueryCallback queryCallback = new CallbackQueryHandler.QueryCallback() {
        @Override
        public void onInsert(int i, Object obj, Uri uri) {
        }

        @Override
        public void onUpdate(int i, Object obj, int i2) {
        }

        // Reads the member rows into an id list and a ChannelMember2 list, then hands both to the
        // ReactionStore. setPendingIds gets the ids in cursor order, and setUserReactions gets the
        // ids together with the members, with the user matching getLatestId moved to the front.
        // The finally block closes the cursor whether or not a listener is present, and even if
        // reading throws.
        public final void handleMembers(Cursor cursor) {
            final ArrayList<Long> arrayList = new ArrayList<>();
            final ArrayList<ChannelMember2> arrayList2 = new ArrayList<>();
            try {
                if (listener != null) {
                    Long latestId = listener.getLatestId();
                    // getLatestId is read before the rows so that readMembers can compare each
                    // member id to it while filling the lists; both lists are complete before
                    // either listener call is made.
                    readMembers(cursor, arrayList, arrayList2, latestId);
                    listener.setPendingIds(arrayList);
                    listener.setUserReactions(arrayList, arrayList2);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onDelete(int i, Object obj, int i2) {
        }

        @Override
        public void onQuery(int i, Object obj, Cursor cursor) {
            // The token is the one passed to startQuery: 101 is qInfoMembers, used by
            // updateRoomName, and 1052 is qInfoFile.
            switch (i) {
                case 101:
                    handleMembers(cursor);
                    return;
                case 1052:
                    handleFile(cursor);
                    return;
                default:
                    return;
            }
        }

        // Takes the first row's "_data" column as a file path, derives the attachment type from
        // the file name along with its messaging FileType equivalent, and passes file, type, name
        // and attachment type to fileListener.upload. An empty cursor, a missing column (index -1)
        // or a null fileListener uploads nothing. Exceptions from reading or uploading are printed
        // and swallowed, and a non-null cursor is closed on every path.
        public final void handleFile(Cursor cursor) {
            try {
                try {
                    // A fresh cursor sits before the first row, so moveToNext lands on row 0; any
                    // later rows are ignored.
                    if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
                        int columnIndex = cursor.getColumnIndex("_data");
                        if (columnIndex != -1) {
                            // Only the file name feeds the type lookup: for a path ending in
                            // "report.pdf", both the type and the name passed on come from
                            // "report.pdf".
                            File file = new File(cursor.getString(columnIndex));
                            AttachmentFileUtils.FileType fType = AttachmentFileUtils.getFileTypeFromName(file.getName());
                            FileType type = AttachmentFileUtils.toMessagingFileType(fType);
                            String name = file.getName();
                            if (fileListener != null) {
                                fileListener.upload(file, type, name, fType);
                            }
                        }
                    }
                    // A null cursor returns here, before the close at the end of the outer try.
                    if (cursor == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor == null) {
                        return;
                    }
                }
                cursor.close();
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
    };
    /**
     * Receives the file found by a qInfoFile query. While it is null, handleFile still reads the
     * row and works out its type but uploads nothing.
     */
    public FileUploader fileListener;
    /**
     * The ReactionStore that handleMembers reports to. updateRoomName overwrites it on every call,
     * so a members result that arrives later goes to whichever store was set last.
     */
    public ReactionStore listener;
    /**
     * Built when the singleton is constructed, from the application context's ContentResolver,
     * with queryCallback receiving its completions. The context must therefore exist before
     * getInstance is first called.
     */
    public CallbackQueryHandler queryHandler = new CallbackQueryHandler(CommonApplication.getAppContext().getContentResolver(), queryCallback);


    /**
     * Holder class: the JVM creates INSTANCE when the holder is first initialized, which happens
     * on the first getInstance call, and class initialization runs once even when several threads
     * make that first call at the same time.
     */
    public static class InstanceHolder {
        public static final ChatMessageRepository INSTANCE = new ChatMessageRepository();
    }


    public static ChatMessageRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void updateRoomName(long roomId, String lastMessageId, ReactionStore listener) {
        this.listener = listener;
        if(queryHandler == null) {
            Logger2.logError("mQueryHandler is null", TAG);
            return;
        }
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        String selection = ChannelMemberColumn.CHANNEL_ID + "=? AND " +
                ChannelMemberColumn.MEMBER_STATUS + " =?";
        // An earlier operation under the same qInfoMembers token is cancelled first, so that the
        // listener just stored is not fed the member list of a previously requested room.
        queryHandler.cancelOperation(qInfoMembers);
        queryHandler.startQuery(qInfoMembers, null, workspaceModule.getUriForQueryChannelMemberJoinUser(),
                null, selection, new String[]{String.valueOf(roomId), lastMessageId}, null);

    }

    @Override
    public void clearRoomCache(long roomId) {
    }


    /**
     * Walks the cursor from its first row and builds one ChannelMember2 per row, reading profile
     * fields by column name. For every row the id is appended to pendingIds in cursor order, the
     * id and display name are written to both directions of NameIdCache, and the member is placed
     * in users. An empty cursor leaves both lists and the cache unchanged. Guest status is true
     * only when the MEMBER_TYPE column, the same one stored as memberType, equals 4. Local and
     * global names each get a trailing U+FEFF character.
     */
    public final void readMembers(Cursor cursor, ArrayList<Long> pendingIds, ArrayList<ChannelMember2> users, Long currentUserId) {
        if (cursor.moveToFirst()) {
            do {
                ChannelMember2 user = new ChannelMember2().setUserId(cursor.getLong(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_USER_ID.getColumnName())))
                        .setLocalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())) + "\uFEFF")
                        .setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())) + "\uFEFF")
                        .setDivision(cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION.getValue())))
                        .setImageUrl(cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue())))
                        .setPosition(cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getValue())))
                        .setCompany(cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getValue())))
                        .setMemberType(cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())))
                        .setTenantId(cursor.getInt(cursor.getColumnIndex(UserProfileField2.TENANT_ID.getValue())))
                        .setEmail(cursor.getString(cursor.getColumnIndex(UserProfileField2.EMAIL.getValue())))
                        .setGuest(cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())) == 4)
                        .setUserTypeCode(cursor.getString(cursor.getColumnIndex(UserProfileField2.USR_TYPECD.getValue())));

                // pendingIds keeps plain cursor order while users moves the current user forward:
                // rows 7, 3, 9 with currentUserId 3 give pendingIds [7, 3, 9] and users [3, 7, 9].
                pendingIds.add(user.getUserId());
                NameIdCache.getInstance().putIdToName(user.getUserId(), user.getDisplayName());
                NameIdCache.getInstance().putNameToId(user.getDisplayName(), user.getUserId());

                // the current user is always listed first
                if(currentUserId == user.getUserId()) {
                    users.add(0, user);
                } else {

                    users.add(user);
                }
            } while (cursor.moveToNext());
        }
    }

    /**
     * Hands the message off to the messaging module's requestDeleteFile without waiting and
     * without returning anything. The first two arguments are fixed to null and 0, and the rest
     * are passed in the order old4, old2, chatType, msgId, fromLastMessageId, addDate, max, msg.
     */
    @Override
    public void sendTextMessage(long msgId, long fromLastMessageId, boolean addDate, String msg, long old2,
                                long old4, long max, ChatType chatType) {
            ModuleRegistry.getInstance().getMessagingModule().requestDeleteFile(null, 0,
                    old4, old2, chatType, msgId, fromLastMessageId, addDate, max, msg);


    }

    /**
     * Query tokens shared by startQuery and onQuery; a completion is routed by matching one of
     * these values.
     */
    static final int qInfoMembers = 101;
    static final int qInfoFile = 1052;

    /**
     * Cancels the notification whose id is syncMode, then cancels the notification with the
     * constant id below only if no unread messages remain. The unread total is the messaging
     * module's count plus the chatroom member data source's count when that source exists. A
     * messaging count of 0 plus a source count of 2 gives 2, so the constant-id notification
     * stays; 0 plus 0 gives 0, and it is cancelled. Without a messaging module nothing is
     * cancelled, and an error is logged when error logging is on.
     */
    @Override
    public void setSyncMode(int syncMode) {
        final MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModule != null) {
            int countOfUnreadMessage = messagingModule.getCountOfUnreadMessage();
            ChatroomMemberDataSource chatroomMemberDataSource = AccountManager2.getInstance().getChatroomMemberDataSource();
            if (chatroomMemberDataSource != null) {
                countOfUnreadMessage += chatroomMemberDataSource.getCountOfUnreadMessage();
            }
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(syncMode);
            Logger2.logError("<NOTI> QPUS CANCEL - CCNN", TAG);
            // A negative total is treated the same as zero.
            if (countOfUnreadMessage <= 0) {
                Logger2.logError("<NOTI> QPUS CANCEL ID - CCNN", TAG);
                NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(919450815);
            }
        } else if (Logger2.isErrorEnabled()) {
            Logger2.logError("[ERROR] messagingModule is NULL", TAG);
        }
    }

    @Override
    public MessageInfo getRoomSettings(long roomId) {
        final Uri uri = WorkspaceProvider.getWorkspaceListUri();
        final String selection = ChannelColumn.SERVER_CHANNEL_ID + " = ?";
        final String[] args = new String[] {String.valueOf(roomId)
        };
        MessageInfo result  = null;
        try {
            final Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(uri, null, selection, args, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        // moveToFirst above positions the cursor; readChannelInfo reads the
                        // current row without moving it.
                        result = readChannelInfo(cursor);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }

        return result;
    }



    @Override
    public List<ChatMessage2> getPendingMessages(long roomId, long lastMessageId, long fromKey, long msgId, int maxCount) {
        // Keyed by message id, so a second row with the same id replaces the first. valueAt below
        // walks the keys in ascending order, but the list is sorted again afterwards.
        LongSparseArray<ChatMessage2> allMessages = new LongSparseArray<>();

        final Uri uri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelMessageBetweenParentTimestamp(roomId, fromKey, msgId);
        final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        ChatMessage2 msg = readMessage(c, lastMessageId, maxCount);
                        // The cursor is advanced right after the row is read, so the loop reaches
                        // isAfterLast whatever happens to the message below.
                        c.moveToNext();
                        if (msg.getLastUpdated() > 0) {
                            // Example: row P with id 10 followed by row C with lastUpdated 10
                            // attaches C under P. If C came first, the lookup of 10 would fail and
                            // C would be dropped.
                            ChatMessage2 mParentMessage = allMessages.get(msg.getLastUpdated());
                            if (mParentMessage != null) {
                                mParentMessage.addChildMessage(msg);
                            } else Logger2.logError("Unexpected Error!! getUriForQueryChannelNextMessageFromTime", TAG);
                        } else {
                            // fileSize holds PARENT_MESSAGE_ID (see readMessage): zero or negative
                            // marks a top-level message, and a positive value names the parent
                            // this reply belongs to.
                            if (msg.getFileSize() <= 0) {
                                allMessages.put(msg.getMessageId(), msg);
                            } else {
                                ChatMessage2 mParentMessage = allMessages.get(msg.getFileSize());
                                if (mParentMessage != null) {
                                    mParentMessage.addReply(msg);
                                } else Logger2.logError("Unexpected Error!! getUriForQueryChannelNextMessageFromTime", TAG);
                            }
                        }
                    }
                }
            } finally {
                c.close();
            }
        }
        ArrayList<ChatMessage2> array = new ArrayList<>(allMessages.size());

        for (int i = 0; i < allMessages.size(); ++i) {
            array.add(allMessages.valueAt(i));
        }

        Collections.sort(array);

        return array;
    }

    @Override
    public LinkedHashMap<Long, ChatMessage2> getMessageMap(long roomId, long lastMessageId, int messageCount, long clientChannelId, int pinCount) {
        LinkedHashMap<Long, ChatMessage2> allParents = new LinkedHashMap<>();
        LinkedHashMap<Long, ChatMessage2> allReplies = new LinkedHashMap<>();
        ArrayList<ChatMessage2> allChild = new ArrayList<>();

        final Uri uri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelNextMessageFromTime(roomId, pinCount, clientChannelId, true);
        final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        ChatMessage2 msg = readMessage(c, lastMessageId, messageCount);
                        c.moveToNext();
                        if (msg.getLastUpdated() > 0) {
                            allChild.add(msg);
                        } else {
                            if (msg.getFileSize() <= 0) {
                                // Insertion order of these maps is cursor order, and the returned
                                // map keeps it. A repeated message id replaces the stored value
                                // but keeps its first position.
                                allParents.put(msg.getMessageId(), msg);
                            } else {
                                allReplies.put(msg.getMessageId(), msg);
                            }
                        }
                    }
                }
            } finally {
                c.close();
            }
        }

        Logger2.logWarning("queryNextMessageList :: parent count : " + allParents.size() + " reply count: " + allReplies.size(), TAG);

        Set<Long> replyKeyset = allReplies.keySet();
        // Example: P with id 10, R with id 11 and fileSize 10, and C with id 12 and lastUpdated 11
        // give P with reply R; C lands under R through the fallback lookup in the loop below.
        for (Long key : replyKeyset) {
            ChatMessage2 item = allReplies.get(key);
            if (item != null) {
                ChatMessage2 mParentMessage = allParents.get(item.getFileSize());
                if (mParentMessage != null) {
                    mParentMessage.addReply(item);
                } else {
                    Logger2.logError("queryNextMessageList :: CRITICAL ERROR!! No parentMessage : " + item.getPath(), TAG);
                }
            }
        }


        // Top-level parents are tried first; a reply with that id is used only when no top-level
        // message has it.
        for (ChatMessage2 item : allChild) {
            ChatMessage2 parentMessage = allParents.get(item.getLastUpdated());

            if (parentMessage != null) {
                parentMessage.addChildMessage(item);
            } else {
                parentMessage = allReplies.get(item.getLastUpdated());
                if (parentMessage != null) {
                    parentMessage.addChildMessage(item);
                } else Logger2.logError("queryNextMessageList :: CRITICAL ERROR!! No multiParentMessage", TAG);
            }
        }


        return allParents;
    }

    @Override
    public ChatMessage2 getMessage(long roomId, long lastMessageId, long clientChannelId, int messageCount) {
        ChatMessage2 myMessage = new ChatMessage2();
        List<ChatMessage2> childMessages = new ArrayList<>();

        final Uri uri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelReplyMessageByMessageId(roomId, clientChannelId);
        final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        ChatMessage2 msg = readMessage(c, lastMessageId, messageCount);
                        c.moveToNext();
                        if (msg.getLastUpdated() > 0) {
                            childMessages.add(msg);
                        } else myMessage = msg;
                    }
                }
            } finally {
                c.close();
            }
        }
        for (ChatMessage2 chatMessage : childMessages) {
            myMessage.addChildMessage(chatMessage);
        }
        return myMessage;
    }

    @Override
    public ChatMessage2 getLatestMessage(long roomId, long lastMessageId, long clientChannelId, int maxCount) {
        ArrayList<ChatMessage2> childMessages = new ArrayList<>();
        ArrayList<ChatMessage2> otherParents = new ArrayList<>();
        // One-element array used as a mutable holder for the parent found in the loop.
        final ChatMessage2[] parent = {null};

        LongSparseArray<ChatMessage2> allReplies = new LongSparseArray<>();

        final Uri uri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelParentMessageByMessageId(roomId, clientChannelId);
        final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        ChatMessage2 msg = readMessage(c, lastMessageId, maxCount);
                        c.moveToNext();
                        if (msg.getLastUpdated() > 0) {
                            childMessages.add(msg);
                        } else {
                            if (msg.getFileSize() <= 0) {
                                parent[0] = msg;
                            } else {
                                allReplies.put(msg.getMessageId(), msg);
                            }

                        }
                    }
                }
            } finally {
                c.close();
            }
        }

        // Without a parent row, the children and replies collected from the cursor are discarded.
        if (parent[0] == null) {
            Logger2.logTrace("[queryParentMessageByMessageId] Fail to find parent message!", TAG);
            return null;
        }

        for (ChatMessage2 item : childMessages) {
            // Example: with parent id 10, reply 11, and children whose lastUpdated is 10 and 11,
            // the first child goes under 10 and the second under reply 11; reply 11 is then added
            // under 10.
            if (item.getLastUpdated() == parent[0].getMessageId()) {
                parent[0].addChildMessage(item);
            } else {

                // A child that is not under the parent goes to a reply read from this same
                // cursor; a child with no such reply is logged and dropped.
                ChatMessage2 replyParent = allReplies.get(item.getLastUpdated());
                if (replyParent != null) {
                    replyParent.addChildMessage(item);
                } else Logger2.logError("[queryParentMessageByMessageId] No multiParentMessage", TAG);
            }

        }

        // LongSparseArray yields its values in ascending message id order, so replies are added to
        // the parent sorted by id rather than in cursor order.
        for (int i = 0; i < allReplies.size(); i++) {
            otherParents.add(allReplies.valueAt(i));
        }

        for (ChatMessage2 item : otherParents) {
            parent[0].addReply(item);
        }

        return parent[0];
    }

    @Override
    public long getLastMessageId(long roomId, long lastMessageId) {
        long messageKey = 0;
        try {
            final MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
            final Cursor cursor = messagingModule.queryChatMessage(CommonApplication.getAppContext().getContentResolver(), new String[]{MessageColumn.MSG_KEY
                    .getColumnName()}, MessageColumn.CLIENT_CHANNEL_ID + " =? AND " + MessageColumn.MESSAGE_ID + "=?", new String[]{String.valueOf(roomId), String.valueOf(lastMessageId)}, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        messageKey = cursor.getLong(cursor.getColumnIndex(MessageColumn.MSG_KEY.getColumnName()));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.logError("getParentMessageKey : " + e, TAG);
        }
        return messageKey;
    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getMessageInfoList(long roomId, long key, long fromKey, Long maxCount, long lastMessageKey) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();
        try {
            final Future<BlueHttpTextResponseEntry> future;
            if (lastMessageKey <= 0) {
                Logger2.logTrace("[getPreviousGapMessageList] messageForRequest doesn't have messageKey", TAG);
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetNextChannelChatMessagesByTimeStamp(null, roomId, key, fromKey, maxCount, 0, false);
            } else {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetNextChannelChatMessagesByMessageKey(null, roomId, key, String.valueOf(lastMessageKey), 0, false);
            }
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("getOldestParentMessage : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse requestRoomStatus(long lastRoomId, long chatId) {
        final WebResponse result = new WebResponse<>();
        try {
            final PinMessageRequestTeamsEntry requestTeamsEntry = new PinMessageRequestTeamsEntry();
            requestTeamsEntry.chatroomId = chatId;
            requestTeamsEntry.msgId = lastRoomId;

            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().requestPinnedMessage(null, -1, requestTeamsEntry);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("REQUEST PINNED MESSAGE : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getMessageInfos(long chatId, long lastKey) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();
        try {
            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByMessageKey(null, lastKey, chatId, "0", 0, false);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("getPreviousChatMessageFromMessageKey : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse getChatRoomInfo(long fileSize, Long lastUpdated) {
        final WebResponse result = new WebResponse();
        try {
            final PinMessageRequestTeamsEntry requestEntry = new PinMessageRequestTeamsEntry();
            requestEntry.chatroomId = fileSize;
            requestEntry.msgId = lastUpdated;

            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().requestFavoriteMessage(null, -1, requestEntry);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("requestFavoriteMessage : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse getChatRoomMembers(long fileSize, Long lastUpdated) {
        final WebResponse result = new WebResponse();
        try {
            final PinMessageRequestTeamsEntry requestTeamsEntry = new PinMessageRequestTeamsEntry();
            requestTeamsEntry.chatroomId = fileSize;
            requestTeamsEntry.msgId = lastUpdated;

            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().requestUnfavoriteMessage(requestTeamsEntry);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("requestUnFavoriteMessage : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse<ChatThreadsInfoListTeamsEntry> getChatThreads(long chatId, long max) {
        final WebResponse<ChatThreadsInfoListTeamsEntry> result = new WebResponse<>();
        try {
            final MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
            final Future<BlueHttpTextResponseEntry> future = messagingRequestApi.requestChatMessageInfoByMessageId(null, chatId, max, 0);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            e.printStackTrace();
            result.setNetworkError(e.getMessage());
            Logger2.logError(TAG, e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getMessagesAround(long fileSize, long localId, long lastUpdated) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();

        try {
            Future<BlueHttpTextResponseEntry> future;
            if (0 < lastUpdated) {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByMessageKey(null, fileSize, localId, String.valueOf(lastUpdated), 0, false);
            } else {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByTimeStamp(null, fileSize, localId, System.currentTimeMillis(), 0L, 0, false);
            }
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("getOldestParentMessage : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }

        return result;
    }

    @Override
    public WebResponse<ChatThreadsInfoListTeamsEntry> searchChatThreads(long roomId, long senderId, String attachmentSearch, long unreadCount,
                                                                        int selectedMessageId, int unreadThreadCount, boolean isPin, boolean moveTo) {
        final WebResponse<ChatThreadsInfoListTeamsEntry> result = new WebResponse<>();
        try {
            final MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
            final Future<BlueHttpTextResponseEntry> future = messagingRequestApi.requestReplyChatThreads(null, roomId, senderId, attachmentSearch, unreadCount, 0, 203, false, false);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
            Logger2.logError(TAG, e.getMessage());
        }
        return result;
    }

    @Override
    public void forwardMessages(long editedMessageId, long forwardedMessageId, long pinnedMessageId, boolean addDate,
                                ArrayList<Long> selectedMessageIds, long callbackId, long old2, long old4, long old5,  ChatType chatType) {

            final MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
            messagingRequestApi.requestDeleteMultiFile(null, 0, old2, callbackId, chatType,
                    editedMessageId, forwardedMessageId, pinnedMessageId, addDate, old4, old5, selectedMessageIds);

    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getFavoriteMessages(long fileSize, long localId, long lastUpdated, long shareCount, long messageId) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();
        try {
            Future<BlueHttpTextResponseEntry> future;

            if (0 < lastUpdated) {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetSpreadChannelChatMessagesByMessagekey(null, fileSize, localId, String.valueOf(lastUpdated), 0, false);
            } else {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetSpreadChannelChatMessagesByTimestamp(null, fileSize, localId, shareCount, messageId, 0, false);
            }

            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("requestAdjacentMessageTimeStamp : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getUnreadMessages(long roomId, long chatId, long messageKey) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();
        try {
            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().requestGetSpreadChannelChatMessagesByMessagekey(null, roomId, chatId, String.valueOf(messageKey), 0, false);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logError(TAG, e.getMessage());
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    // Replaces the message content with the "deleted by duration policy" notice.
    @Override
    public int getUnreadCount(long messageId) {
        // Sets the content to the localized policy notice and the type code to TEXT. The update
        // matches on MESSAGE_ID alone, in any channel, and returns the number of rows changed,
        // which is 0 when no row has that id.
        ContentValues values = new ContentValues();
        values.put(MessageColumn.CONTENT.getColumnName(), CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.message_deleted_by_duration_policy));
        values.put(MessageColumn.TYPE_CODE.getColumnName(), Integer.valueOf(MessageType.TEXT.getCode()));
        return CommonApplication.getAppContext().getContentResolver()
                .update(ChannelMessageUris.CONTENT_URI, values, StringUtils.concat(MessageColumn.MESSAGE_ID.getColumnName(), " =? "), new String[]{String.valueOf(messageId)});
    }

    @Override
    public WebResponse getRoomNotice(long lastUpdated, long fileSize) {
        final WebResponse result = new WebResponse<>();
        try {
            final PinMessageRequestTeamsEntry requestEntry = new PinMessageRequestTeamsEntry();
            requestEntry.chatroomId = fileSize;
            requestEntry.msgId = lastUpdated;

            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().requestUnpinnedMessage(null, -1, requestEntry);
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("REQUEST UNPINNED MESSAGE : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public long getLastReadId(long lastRoomId, long roomId) {
        long lastReadTime = 0;
        Uri newUri = ChannelMessageUris.CONTENT_URI;

        String[] projection = new String[]{MessageColumn.RECEIVE_TIME
                .getColumnName()
        };
        String selection = StringUtils.concat(MessageColumn.SERVER_CHANNEL_ID.getColumnName(), " =? ", " AND ",
                MessageColumn.MESSAGE_ID.getColumnName(), " = ? ");

        String[] selectionArgs = new String[]{String.valueOf(roomId), String.valueOf(lastRoomId)
        };

        try {
            final Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(newUri, projection, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        lastReadTime = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }

        return lastReadTime;

    }

    @Override
    public WebResponse uploadMedia(final long lastMessageId, final long old5, final String url, final long roomId, final long selectedMessageId, final long sender) {
        final WebResponse result = new WebResponse();
        try {
            final Future<BlueHttpTextResponseEntry> future = ModuleRegistry.getInstance().getMessagingModule().deleteMediaFileRequest(null, -1, String.valueOf(sender), String.valueOf(roomId),
                    url, selectedMessageId, old5, lastMessageId, false);
            final BlueHttpTextResponseEntry responseTeamsEntry = future.get();
            result.setBlueHttpTextResponseEntry(responseTeamsEntry);
        } catch (Exception e) {
            Logger2.logError("REQUEST DELETE FILE : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public void setChatType(long lastMessageId, ChatType chatType) {
        final MessagingRequestApi messagingRequestApi = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingRequestApi != null) {
            messagingRequestApi.requestReadMessage(null, -1, lastMessageId, chatType, true);
        }
    }

    @Override
    public WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFile(long lastMessageId, long messageId, long callbackId, String url, long id, long roomId) {
        final WebResponse<DeleteMediaFileResponseTeamsEntry> result = new WebResponse<>();
        try {
            final MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
            if (messagingModule != null) {
                final Future<BlueHttpTextResponseEntry> future = messagingModule.deleteMediaFileRequest(null, -1, String.valueOf(lastMessageId), String.valueOf(messageId), url, callbackId, id, roomId, true);
                final BlueHttpTextResponseEntry entry = future.get();
                result.setBlueHttpTextResponseEntry(entry);
            }
        } catch (Exception e) {
            Logger2.logError("requestDeleteMediaFileAndRecall : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public void markAsRead(long lastMessageId, long roomId, ChatType chatType) {
        final MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModule != null && 0 < lastMessageId) {
            if (!BlueTcpProxyControl.getInstance().hasAllowchatSuccess(lastMessageId)) {
                messagingModule.requestAllowChat(null, -1, roomId, lastMessageId, chatType, false);
            }
        }
    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getMessageInfoPage(long lastMessageId, long chatId, long lastKey, long fromKey, long lastMessageKey) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();
        try {
            final Future<BlueHttpTextResponseEntry> future;
            if (lastMessageId <= 0) {
                Logger2.logTrace("[getPreviousGapMessageList] messageForRequest doesn't have messageKey", TAG);
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByTimeStamp(null, chatId, lastKey, fromKey, lastMessageKey, 0, false);
            } else {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByMessageKey(null, chatId, lastKey, String.valueOf(lastMessageId), 0, false);
            }
            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("getOldestParentMessage : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public long getClientRoomId(long lastUpdated) {
        final MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();

        long result = 0;
        final Cursor cursor = messagingModule.queryChatMessage(CommonApplication.getAppContext().getContentResolver(), new String[]{MessageColumn.PARENT_MESSAGE_ID.getColumnName()}, MessageColumn.MESSAGE_ID + "=?", new String[]{String.valueOf(lastUpdated)}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getColumnName()));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public WebResponse<ChatMessageInfoListTeamsEntry> getMessagesSince(long row, long lastUpdated, long fileSize, long unreadCount, long messageId) {
        final WebResponse<ChatMessageInfoListTeamsEntry> result = new WebResponse<>();
        try {
            Future<BlueHttpTextResponseEntry> future;
            if (fileSize <= 0) {
                Logger2.logTrace("[previousMoreMessage] messageForRequest doesnt have messageKey", TAG);
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByTimeStamp(null, row, lastUpdated, messageId, unreadCount, 0, false);
            } else {
                future = ModuleRegistry.getInstance().getMessagingModule().requestGetPreviousChannelChatMessagesByMessageKey(null, row, lastUpdated, String.valueOf(fileSize), 0, false);
            }

            final BlueHttpTextResponseEntry entry = future.get();
            result.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("getTimeStampForPreviousMoreMessages : " + e, TAG);
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    @Override
    public void deleteMessages(long roomId, long chatType, long lastMessagId, boolean addDate, long old6, long old2, long old7) {
        final MessagingRequestApi messagingModule = ModuleRegistry.getInstance().getMessagingModule();
        if (messagingModule != null) {
            messagingModule.requestRecallMessage(null, 0, roomId, chatType, ChatType.GROUPCHAT, lastMessagId, old7, addDate, old6, old2);
        }
    }

    @Override
    public ArrayList<ChatMessage2> getMessagesBefore(long roomId, long lastMessageId, long fromKey, long msgId, int maxCount) {
        ArrayList<ChatMessage2> messages = new ArrayList<>();

        final WorkspaceChannelService chatDataSource = ModuleRegistry.getInstance().getWorkspaceModule();
        final ITeamsLifeCycleModule teamsLifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (chatDataSource != null && teamsLifecycleModule != null) {

            final long userId = teamsLifecycleModule.getUserId();
            // SENDER must equal the lifecycle module's user id and TYPE_CODE must differ from the
            // SYSTEM code; these conditions apply on top of the range the URI encodes.
            final String selection = StringUtils.concat(MessageColumn.SENDER
                    .getColumnName(), " = ?", " AND ", MessageColumn.TYPE_CODE
                    .getColumnName(), " != ?");
            final String[] selectionArgs = new String[]{String.valueOf(userId), String.valueOf(MessageType.SYSTEM
                    .getCode())
            };

            final Uri uri = chatDataSource.getUriForQueryChannelMessageBetweenParentTimestamp(roomId, fromKey, msgId);
            final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, selection, selectionArgs, null);
            if (c != null) {
                try {
                    if (c.getCount() > 0) {
                        c.moveToFirst();
                        while (!c.isAfterLast()) {
                            ChatMessage2 msg = readMessage(c, lastMessageId, maxCount);
                            c.moveToNext();
                            // Only the fileSize test filters here: a reply with a positive
                            // PARENT_MESSAGE_ID is skipped, and any other row is added, including
                            // one with a positive lastUpdated.
                            if (msg.getFileSize() <= 0) {
                                messages.add(msg);
                            }
                        }
                    }
                } finally {
                    c.close();
                }
            }
            return messages;

        }
        return null;
    }

    @Override
    public String getRoomTitle(long roomId, ChatType type) {
        String title = null;

        Cursor cursor = ChannelQueries.queryChannelInfo(CommonApplication.getAppContext().getContentResolver(), roomId, type, true);

        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    title = cursor.getString(cursor.getColumnIndex(ChannelColumn.OPTION_LIST.getColumnName()));
                }
            } finally {
                cursor.close();
            }
        }

        return title;

    }

    @Override
    public List<ChatMessage2> getMessageList(long roomId, Long msgId, int maxCount) {
        LongSparseArray<ChatMessage2> allMessages = new LongSparseArray<>();

        ArrayList<ChatMessage2> childMessages = new ArrayList<>();
        final Uri uri = ModuleRegistry.getInstance().getWorkspaceModule().getUriForQueryChannelReplyMessagesByParentMessageId(msgId);
        final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        ChatMessage2 msg = readMessage(c, roomId, maxCount);
                        c.moveToNext();
                        if (msg.getLastUpdated() > 0) {
                            childMessages.add(msg);
                        } else {
                            allMessages.put(msg.getMessageId(), msg);
                        }
                    }
                }
            } finally {
                c.close();
            }
        }

        for (ChatMessage2 item : childMessages) {
            ChatMessage2 parentParent = allMessages.get(item.getLastUpdated());
            if (parentParent != null) {
                parentParent.addChildMessage(item);
            } else {
                Logger2.logError("queryReplyMessageListByParentMessageId :: CRITICAL ERROR!! No multichild replyMessage", TAG);
            }
        }

        ArrayList<ChatMessage2> array = new ArrayList<>(allMessages.size());

        for (int i = 0; i < allMessages.size(); ++i) {
            array.add(allMessages.valueAt(i));
        }

        Collections.sort(array);

        return array;
    }

    @Override
    public ArrayList<ChatMessage2> getMessagesPage(long roomId, long lastMessageId, int messageCount) {
        final WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        ArrayList<ChatMessage2> childMessages = new ArrayList<>();
        Cursor cursor = null;
        try {
            final Uri uri = workspaceModule.getUriForQueryChannelMultiChildMessagesByMultiParentMessageId(lastMessageId);
            cursor = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChatMessage2 msg = readMessage(cursor, roomId, messageCount);
                    cursor.moveToNext();
                    childMessages.add(msg);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return childMessages;
    }

    @Override
    public ChatMessage2 getMessageById(long messageId) {
        ChatMessage2 messageDto = new ChatMessage2();
        // The setters below read by position, so this order matters: index 0 is LOCAL_NAME into
        // nickname, 1 is IMGURL into url, 2 is GLOBAL_NAME into subject, and so on up to index 9,
        // EPID into preview.
        String[] mProj = new String[]{UserProfileField2.LOCAL_NAME.getValue(), UserProfileField2.IMGURL.getValue(), UserProfileField2.GLOBAL_NAME.getValue(), UserProfileField2.POSITION.getValue(), UserProfileField2.DIVISION.getValue(), UserProfileField2.COMPANY.getValue(), UserProfileField2.MEMBER_TYPE.getValue(), UserProfileField2.TENANT_ID.getValue(), UserProfileField2.USR_TYPECD.getValue(), UserProfileField2.EPID.getValue()
        };

        String myWhere = UserProfileField2.ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(messageId)
        };
        try {
            Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), mProj, myWhere, whereArgs, null);

            if (cursor != null) {

                try {
                    if (cursor.moveToFirst()) {
                        messageDto.setNickname(cursor.getString(0));
                        messageDto.setUrl(cursor.getString(1));
                        messageDto.setSubject(cursor.getString(2) );
                        messageDto.setLocation( cursor.getString(3));
                        messageDto.setDescription( cursor.getString(4));
                        messageDto.setSummary( cursor.getString(5));
                        messageDto.setWidth(cursor.getInt(6));
                        messageDto.setHeight(cursor.getInt(7));
                        messageDto.setCaption(cursor.getString(8));
                        messageDto.setPreview(cursor.getString(9));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            messageDto.setNickname("Not Available in server" );
            Logger2.logError(TAG, e.getMessage());
        }

        return messageDto;
    }

    @Override
    public ArrayList<ChatMessage2> getMessagesInRange(long roomId, long lastMessageId, int unreadCount, long msgId, int max) {
        final WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        LongSparseArray<ChatMessage2> allParents = new LongSparseArray<>();
        // Replies keep cursor order here, and that order decides the order in which each parent
        // receives its replies.
        LinkedHashMap<Long, ChatMessage2> allReplies = new LinkedHashMap<>();
        ArrayList<ChatMessage2> allChild = new ArrayList<>();
        final Uri uri = workspaceModule.getUriForQueryChannelPreviousMessageFromTime(roomId, max, msgId, true);
        final Cursor c = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        ChatMessage2 msg = readMessage(c, lastMessageId, unreadCount);
                        c.moveToNext();
                        if (msg.getLastUpdated() > 0) {
                            allChild.add(msg);
                        } else {
                            if (msg.getFileSize() <= 0) {
                                allParents.put(msg.getMessageId(), msg);
                            } else {
                                allReplies.put(msg.getMessageId(), msg);
                            }
                        }
                    }
                }
            } finally {
                c.close();
            }
        }

        Logger2.logWarning("queryPreviousMessageList :: parent count : " + allParents.size() + " reply count: " + allReplies.size(), TAG);

        Set<Long> replyKeyset = allReplies.keySet();
        for (Long key : replyKeyset) {
            ChatMessage2 item = allReplies.get(key);
            if (item != null) {
                ChatMessage2 mParentMessage = allParents.get(item.getFileSize());

                if (mParentMessage != null) {
                    mParentMessage.addReply(item);
                } else {
                    Logger2.logError("queryPreviousMessageList :: CRITICAL ERROR!! No parentMessage : " + item.getPath(), TAG);
                }
            }
        }

        Logger2.logWarning("queryPreviousMessageList :: parent count : " + allParents.size() + " multichild count: " + allChild.size(), TAG);

        for (ChatMessage2 item : allChild) {
            ChatMessage2 parentMessage = allParents.get(item.getLastUpdated());
            if (parentMessage != null) {
                parentMessage.addChildMessage(item);
            } else {
                parentMessage = allReplies.get(item.getLastUpdated());
                if (parentMessage != null) {
                    parentMessage.addChildMessage(item);
                } else {
                    Logger2.logError("queryPreivousMessageList :: CRITICAL ERROR!! No multiParentMessage : " + item.getPath(), TAG);
                }

            }

        }


        ArrayList<ChatMessage2> array = new ArrayList<>(allParents.size());

        for (int i = 0; i < allParents.size(); ++i) {
            array.add(allParents.valueAt(i));
        }
        Collections.sort(array);

        return array;
    }

    @Override
    public ChatMessageInfoTeamsEntry getMessageEntry(long lastUpdated, long fileSize, long localId, long shareCount, String url) {
        ChatMessageInfoTeamsEntry result = null;
        try {
            final BlueHttpTextResponseEntry response = ModuleRegistry.getInstance().getMessagingModule().requestGetChannelParentMessageByTimeStamp(null, lastUpdated, fileSize, localId, shareCount, 0, url).get();
            if (response != null) {
                Object customObject = response.getCustomObject();
                if (customObject instanceof ChatMessageInfoTeamsEntry) {
                    result = (ChatMessageInfoTeamsEntry) customObject;
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }

        return result;
    }

    /**
     * Maps the cursor's current row into a MessageInfo, so the caller must already have positioned
     * the cursor. Columns come by name from the channel, workspace, message and user profile
     * tables, plus the literal columns "last_time" and "read_flag", and the row is expected to
     * carry all of them. The starred, pinned and read flags are true only for the value 1:
     * IS_FAVORITE 1 gives starred true, while 0 or 2 gives false.
     */
    public final MessageInfo readChannelInfo(Cursor c) {
        return new MessageInfo().setPriority(c.getInt(c.getColumnIndex(ChannelColumn.ACTIVE_MEMBER_COUNT
                .getColumnName()))).setScheduledTime(c.getLong(c.getColumnIndex(ChannelColumn.CREATED_BY
                .getColumnName()))).setExpireTime(c.getLong(c.getColumnIndex(ChannelColumn.CREATE_TIME
                .getColumnName()))).setDeadline(c.getLong(c.getColumnIndex(ChannelColumn.LAST_MESSAGE_ID
                .getColumnName()))).setOpenTime(c.getLong(c.getColumnIndex("last_time"))).setLevel(c.getInt(c.getColumnIndex(ChannelColumn.LAST_READ_MESSAGE_ID
                .getColumnName()))).setRemindTime(c.getLong(c.getColumnIndex(ChannelColumn.CHANNEL_OWNER_USER
                .getColumnName()))).setIconUrl(c.getString(c.getColumnIndex(ChannelColumn.PROFILE_URL
                .getColumnName()))).setDescription(c.getString(c.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL
                .getColumnName()))).setRank(c.getInt(c.getColumnIndex(ChannelColumn.CHANNEL_STATUS
                .getColumnName()))).setCategory(c.getString(c.getColumnIndex(ChannelColumn.TITLE_NAME
                .getColumnName()))).setSummary(c.getString(c.getColumnIndex(ChannelColumn.CHANNEL_INTRODUCTION
                .getColumnName()))).setViewCount(c.getInt(c.getColumnIndex(ChannelColumn.TYPE_CODE
                .getColumnName()))).setLikeCount(c.getInt(c.getColumnIndex(ChannelColumn.UNREAD_MESSAGE_COUNT
                .getColumnName()))).setCloseTime(c.getInt(c.getColumnIndex(ChannelColumn.UPDATED_BY
                .getColumnName()))).setPublishTime(c.getLong(c.getColumnIndex(ChannelColumn.UPDATE_TIME
                .getColumnName()))).setLocation(c.getString(c.getColumnIndex(WorkspaceField.WORKSPACE_COLOR
                .getValue()))).setArchiveTime(c.getLong(c.getColumnIndex(WorkspaceField.WORKSPACE_OWNER_USER
                .getValue()))).setUpdatedTime(c.getLong(c.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID
                .getColumnName()))).setDescription(c.getString(c.getColumnIndex(ChannelColumn.CHANNEL_SECURITY_LEVEL
                .getColumnName()))).setEndTime(c.getLong(c.getColumnIndex(ChannelColumn.WORKSPACE_ID
                .getColumnName()))).setStarred(c.getInt(c.getColumnIndex(ChannelColumn.IS_FAVORITE
                .getColumnName())) == 1).setTag(c.getString(c.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue()))).setPinned(c.getInt(c.getColumnIndex(ChannelColumn.IS_DEFAULT
                .getColumnName())) == 1).setRead(c.getInt(c.getColumnIndex(ChannelColumn.IS_DELETED
                .getColumnName())) == 1).setThumbnailUrl(c.getString(c.getColumnIndex(MessageColumn.CONTENT
                .getColumnName()))).setDeleteTime(c.getLong(c.getColumnIndex(MessageColumn.SENDER
                .getColumnName()))).setLabel(c.getString(c.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()))).setMessageType(MessageType.fromCode(c.getInt(c.getColumnIndex(MessageColumn.TYPE_CODE
                .getColumnName())))).setModifyTime(c.getLong(c.getColumnIndex(MessageColumn.RECEIVE_TIME
                .getColumnName()))).setType(c.getInt(c.getColumnIndex("read_flag"))).setStartTime(c.getLong(c.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID
                .getColumnName()))).setDueTime(c.getLong(c.getColumnIndex(WorkspaceField.SERVER_WORKSPACE_ID
                .getValue()))).setAuthor(c.getString(c.getColumnIndex(WorkspaceField.WORKSPACE_OPTION
                .getValue()))).setTitle(c.getString(c.getColumnIndex(WorkspaceField.TITLE_NAME
                .getValue()))).setUrl(c.getString(c.getColumnIndex(WorkspaceField.WORKSPACE_INTRODUCTION
                .getValue()))).setCreatedTime(c.getLong(c.getColumnIndex(WorkspaceField.WORKSPACE_TENANT_ID
                .getValue()))).setSubject(c.getString(c.getColumnIndex(WorkspaceField.WORKSPACE_ICON
                .getValue()))).setContent(c.getString(c.getColumnIndex(WorkspaceField.WORKSPACE_ABBRIVATION_NAME
                .getValue())));
    }

    /**
     * Maps the cursor's current row into a ChatMessage2 without moving the cursor; each caller
     * here advances it afterwards. The fields that drive tree building come from these columns:
     * fileSize from PARENT_MESSAGE_ID and lastUpdated from MULTI_PARENT_MSG_ID. lastMessageId is
     * copied into endTime.
     */
    public ChatMessage2 readMessage(Cursor c, long lastMessageId, int messageCount) {
        // Fetched on every call; setRead below compares against its getUserId, so a lifecycle
        // module must be registered.
        ITeamsLifeCycleModule messagingModule = ModuleRegistry.getInstance().getLifecycleModule();
        // FORWARDED_BY feeds two fields: deleted is true when it is positive, and readTime holds
        // its raw value, which the name lookup below reuses. PINNED_BY_ID likewise goes to
        // sendTime. read is true when ONLY_VISIBLE_USER_ID equals the current user id, and the
        // same column is also stored as expireTime. edited, sendSuccess and visible are true only
        // for the value 1.
        ChatMessage2 msg = new ChatMessage2()
                .setDeliveryState(MessageType
                .fromCode(c.getInt(c.getColumnIndex(MessageColumn.TYPE_CODE
                        .getColumnName()))))
                .setNickname(c.getString(c.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue())))
                .setSubject(c.getString(c.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue())))
                .setLocation(c.getString(c.getColumnIndex(UserProfileField2.POSITION.getValue())))
                .setDescription(c.getString(c.getColumnIndex(UserProfileField2.DIVISION.getValue())))
                .setSummary(c.getString(c.getColumnIndex(UserProfileField2.COMPANY.getValue())))
                .setWidth(c.getInt(c.getColumnIndex(UserProfileField2.MEMBER_TYPE.getValue())))
                .setHeight(c.getInt(c.getColumnIndex(UserProfileField2.TENANT_ID.getValue())))
                .setCaption(c.getString(c.getColumnIndex(UserProfileField2.USR_TYPECD.getValue())))
                .setPreview(c.getString(c.getColumnIndex(UserProfileField2.EPID.getValue())))
                .setMessageId(c.getLong(c.getColumnIndex(MessageColumn.MESSAGE_ID
                .getColumnName())))
                .setViewTime(c.getLong(c.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID
                .getColumnName())))
                .setStartTime(c.getLong(c.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID
                .getColumnName())))
                .setPath(c.getString(c.getColumnIndex(MessageColumn.CONTENT
                .getColumnName())))
                .setTimestamp(c.getLong(c.getColumnIndex(MessageColumn.SENDER
                .getColumnName())))
                .setOrder(c.getLong(c.getColumnIndex(MessageColumn.APP_MSG_REQUESTER_ID
                .getColumnName())))
                .setSenderId(c.getString(c.getColumnIndex(MessageColumn.OPENGRAPH_DATA
                .getColumnName())))
                .setDeleted(c.getLong(c.getColumnIndex(MessageColumn.FORWARDED_BY
                .getColumnName())) > 0)
                .setReadTime(c.getLong(c.getColumnIndex(MessageColumn.FORWARDED_BY
                .getColumnName())))
                .setFileUrl(c.getString(c.getColumnIndex(MessageColumn.FORWARDED_BY_NAME
                .toString())))
                .setEdited(c.getInt(c.getColumnIndex(MessageColumn.IS_PINNED
                .getColumnName())) == 1)
                .setSendTime(c.getLong(c.getColumnIndex(MessageColumn.PINNED_BY_ID
                .getColumnName())))
                .setContent(c.getString(c.getColumnIndex(MessageColumn.PINNED_BY_NAME
                .getColumnName())))
                .setMessageType(RecallState.fromCode(c.getInt(c.getColumnIndex(MessageColumn.RECALL
                .getColumnName()))))
                .setMediaType(SendStatus
                .fromCode(c.getInt(c.getColumnIndex(MessageColumn.STATUS_CODE
                        .getColumnName()))))
                .setMediaExtra(ChannelUtil.readMediaMessageExtra(c))
                .setEndTime(lastMessageId)
                .setFileSize(c.getLong(c.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID
                .getColumnName())))
                .setIndex(c.getInt(c.getColumnIndex(MessageColumn.READ_COUNT
                .getColumnName())))
                .setReadCount(c.getInt(c.getColumnIndex(MessageColumn.TOTAL_CHILD_COUNT
                .getColumnName())))
                .setDuration(c.getLong(c.getColumnIndex(MessageColumn.RECEIVE_TIME
                .getColumnName())))
                .setSendSuccess(c.getInt(c.getColumnIndex(MessageColumn.IS_FAVORITED
                .getColumnName())) == 1)
                .setLocalId(c.getLong(c.getColumnIndex(MessageColumn.MSG_KEY
                .getColumnName())))
                .setExpireTime(c.getLong(c.getColumnIndex(MessageColumn.ONLY_VISIBLE_USER_ID
                .getColumnName())))
                .setRead(c.getLong(c.getColumnIndex(MessageColumn.ONLY_VISIBLE_USER_ID
                .getColumnName())) == messagingModule.getUserId())
                .setUrl(c.getString(c.getColumnIndex(UserProfileField2.IMGURL.getValue())))
                .setMentionIds(MemberUtils.parseIdList(c.getString(c.getColumnIndex(MessageColumn.MENTION_USER_IDS
                        .getColumnName()))))
                .setLastUpdated(c.getLong(c.getColumnIndex(MessageColumn.MULTI_PARENT_MSG_ID
                .getColumnName())))
                .setRoomId(c.getString(c.getColumnIndex(MessageColumn.REACTION_DATA
                .getColumnName())))
                .setVisible(c.getInt(c.getColumnIndex(MessageColumn.NEED_SHOW
                .getColumnName())) == 1);
        // resolve display names for the pinning and forwarding users
        if (msg.getReadTime() > 0) {
            // This runs after the builder. A positive FORWARDED_BY id therefore replaces the
            // forwarder's name read from the row (the file url) with the resolved name, and a zero
            // id leaves the row value in place.
            msg.setFileUrl(ContactNameFormatter.getUserName(msg
                    .getReadTime()));
        }

        // In the same way, a positive PINNED_BY_ID replaces the pinner's name (the content).
        if (msg.getSendTime() > 0) {
            msg.setContent(ContactNameFormatter.getUserName(msg
                    .getSendTime()));
        }
        msg.setRetryAttempt(c.getInt(c.getColumnIndex(MessageColumn.IS_MSG_GAP
                .getColumnName())));
        return msg;
    }


}
