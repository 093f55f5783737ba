/*
 * Implements ChatroomService3 as one shared object that sits between callers and the messaging,
 * contact, media, notification and lifecycle modules from ModuleManager, plus the app-wide
 * ContentResolver. Request-style methods hand the work to a module, block on the returned Future,
 * and wrap either the body or the exception message in a WebResponse, so failures come back as
 * data, not as exceptions. Local methods read room, member and message rows through cursors, and
 * each cursor opened here is closed in a finally block. Several write paths first load a room with
 * loadChatroom, change fields on the entity, then persist it with updateChatroom.
 * getReserveMessages and getMessages filter message queries with the SQL fragment from
 * buildNotInMessageQuery. getMessageFile may insert an unread-mark system message that
 * leaveChatroom later deletes.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoListEntry;
import com.lansabex.common.entry.messaging.ChatReserveMessageListEntry;
import com.lansabex.common.entry.messaging.ImportantMessageListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.network.tcp.MessageDataHelperTemp;
import com.lansabex.mysinglesquare.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.mysinglesquare.core.provider.ExceptionUri;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

/**
 * Collaborators are fetched from ModuleManager or CommonApplication on every call, and the class
 * has no instance fields, so one instance can serve every caller.
 */
public class ChatroomServiceImpl implements ChatroomService3 {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    public static final String TAG = "aa5";

    /**
     * Holder class: the JVM builds the singleton the first time instance is read, and class
     * initialization runs once even when several threads call getInstance at the same time.
     */
    public static class InstanceHolder {
        public static final ChatroomServiceImpl instance = new ChatroomServiceImpl();
    }

    /**
     * Returned as ChatroomService3. The extra public methods here, updateChatroom and
     * buildNotInMessageQuery, are reached only through InstanceHolder.instance or a cast.
     */
    public static ChatroomService3 getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns the person ids that ChatroomMemberQueries.getChatroomPersonIds reads for the given
     * client room id, exactly as that query produces them.
     */
    @Override
    public List<Long> getMessageIds(final long clientChatroomId) {
        new ArrayList<>();
        return ChatroomMemberQueries.getChatroomPersonIds(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
    }

    /**
     * Same shape as getMessageIds, but the ids come from
     * ChatroomMemberQueries.getPersonIdsByChatroom.
     */
    @Override
    public List<Long> getMemberIdList(final long clientChatroomId) {
        new ArrayList<>();
        return ChatroomMemberQueries.getPersonIdsByChatroom(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
    }

    /**
     * A server room id of 0 or below sends the nickname to
     * requestChangeChatroomNicknameTitleForLocal, which takes neither a server id nor a room type
     * and gets an empty string in its fourth slot. A positive id uses the server request. Example:
     * serverChatroomId 0 goes local, 1234 goes to the server request. In both cases the first two
     * arguments are null and 0, and nothing is awaited.
     */
    @Override
    public void updateMessageText(long serverChatroomId,
                                  long clientChatroomId,
                                  ChatroomType chatroomType,
                                  String text) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        if (serverChatroomId <= 0) {
            Logger2.logError("request nickname local >> [[" + text + "]]", TAG);
            chatService.requestChangeChatroomNicknameTitleForLocal(null, 0, clientChatroomId, "", text);
        } else {
            Logger2.logError("request nickname server >> [[" + text + "]]", TAG);
            chatService.requestChangeChatroomNicknameTitle(
                    null, 0, clientChatroomId, serverChatroomId, chatroomType, text);
        }
    }

    /**
     * Routes a room title change the way updateMessageText routes a nickname. A server id of 0 or
     * below uses requestChangeChatroomTitleForLocal with just the client id. Any higher id uses
     * requestChangeChatroomTitle with the server id and type. The text is logged before the
     * request is made.
     */
    @Override
    public void sendReadReceipt(long serverChatroomId,
                                    long clientChatroomId,
                                    ChatroomType chatroomType,
                                    String title) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        if (serverChatroomId <= 0) {
            Logger2.logError("request title local >> [[" + title + "]]", TAG);
            chatService.requestChangeChatroomTitleForLocal(null, 0, clientChatroomId, title);
        } else {
            Logger2.logError("request title server >> [[" + title + "]]", TAG);
            chatService.requestChangeChatroomTitle(
                    null, 0, clientChatroomId, serverChatroomId, chatroomType, title);
        }
    }

    /**
     * Works on the current user's monologue room read from the database, not on the entity
     * argument. It finds the room's client id for userId, loads it, stores enabled as its active
     * member count, sets a title, clears the hidden flag and writes it back. The room must already
     * exist, because the loaded entity is used without a null check.
     */
    @Override
    public ChatroomEntity updateChatroomEntity(ChatroomEntity entity, long userId, int enabled) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        // -1L is the third lookup argument, as in every getChatRoomId and getChatRoom call in this
        // class.
        long monologueClientChatroomId = chatService.getChatRoomId(userId, ChatroomType.MONOLOGUE, -1L);

        ChatroomEntity myChatroomEntity = loadChatroom(monologueClientChatroomId);
        myChatroomEntity.setActiveMemberCount(enabled);
        // The contact module may be absent. Then both names stay empty and the resulting title is
        // empty.
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        String myName = "";
        String myEnglishName = "";
        if (contactService != null) {
            myName = contactService.getMyName();
            myEnglishName = contactService.getMyEnglishName();
        }

        String monologueChatRoomTitle = "";
        // Example: name "A" with English name "B" gives "A / B". An English name that is empty, or
        // the literal text null in any case, leaves the title as the native name alone.
        if (!TextUtils.isEmpty(myName) && !TextUtils.isEmpty(myEnglishName) && !myEnglishName.equalsIgnoreCase("null")) {
            monologueChatRoomTitle = myName + " / " + myEnglishName;
        } else if (TextUtils.isEmpty("")) {
            monologueChatRoomTitle = myName;
        }

        // The room is shown again each time it is refreshed through this method.
        myChatroomEntity.setTitle(monologueChatRoomTitle).setHiddenFlag(false);
        updateChatroom(monologueClientChatroomId, myChatroomEntity);

        return myChatroomEntity;
    }


    /**
     * Persists the entity into the row with the given client id through the messaging module. It
     * returns that module's int result, which updateActiveMemberCount passes on to its own caller.
     */
    public int updateChatroom(long clientChatRoomId, ChatroomEntity entity) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        return chatService.updateChatroomWithEntity(contentResolver, clientChatRoomId, entity);
    }

    /**
     * Passes both room ids, the room type and the two user ids to requestCancelImportantMsg, with
     * null and -1 in the leading slots, then waits for the TCP response.
     */
    @Override
    public WebResponse<BlueTcpResponseContext> sendMessage(
            long serverChatroomId,
            long clientChatroomId,
            ChatroomType chatroomType,
            long fromUserId,
            long toUserId) {

        WebResponse<BlueTcpResponseContext> webResponse = new WebResponse<>();
        Future<BlueTcpResponseContext> response = null;
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        response = chatService.requestCancelImportantMsg(null,
                -1,
                serverChatroomId,
                clientChatroomId,
                chatroomType,
                fromUserId,
                toUserId);

        // Any failure while waiting is stored as a network error message: interruption, an
        // execution error, or a null Future. Callers must inspect the WebResponse rather than
        // expect an exception.
        try {
            // Blocking result
            BlueTcpResponseContext tcpResponse = response.get();
            webResponse.setResponseBody(tcpResponse);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    /**
     * Passes the entity, member ids and notification key to requestSendMessage and returns 0 in
     * every case. An exception from the request is printed and swallowed, so the return value says
     * nothing about success.
     */
    @Override
    public int createChatroom(ChatroomEntity entity, List<Long> members, MessageKey notification) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        try {
            chatService.requestSendMessage
                    (
                            null,
                            -1,
                            entity,
                            members,
                            notification
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Inserts the room and its members in one messaging-module call, then rereads the room by the
     * returned client id. The caller gets the stored row, or null if loadChatroom finds none, not
     * the object it passed in.
     */
    @Override
    public ChatroomEntity addMembers(ChatroomEntity entity, List<ChatroomMemberEntity> members) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        long clientChatroomId = chatService.insertChatroomAndMembers(contentResolver, entity, members, -1L);
        return loadChatroom(clientChatroomId);
    }

    /**
     * Plain delegation. The room is named by both ids, and the int result is whatever the
     * messaging module reports.
     */
    @Override
    public int deleteMessageAndUpdateChatRoom(long clientChatroomId, long serverChatroomId, long messageId) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        return chatService.deleteMessageAndUpdateChatRoom(clientChatroomId, serverChatroomId, messageId);
    }

    /**
     * Sends the allow flag for the room through requestAllowChat and returns without waiting for a
     * result, so the caller never sees whether it succeeded.
     */
    @Override
    public void setMessageFavorite(long serverChatroomId, long clientChatroomId, ChatroomType chatroomType, boolean allow) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        chatService.requestAllowChat(
                null,
                -1,
                serverChatroomId,
                clientChatroomId,
                chatroomType,
                allow
        );
    }

    /**
     * Forwards inviteList, the recallChat flag and the message text through requestInviteChat. The
     * remaining optional slots get null or -1, and no result is awaited.
     */
    @Override
    public void insertMessage(long serverChatroomId,
                              long clientChatroomId,
                              ChatroomType chatroomType,
                              boolean recallChat,
                              List<ChatroomMemberEntity> inviteList,
                              String message) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        chatService.requestInviteChat(
                null,
                -1,
                serverChatroomId,
                clientChatroomId,
                chatroomType,
                recallChat,
                inviteList,
                null,
                null,
                -1,
                message,
                null);
    }


    /**
     * Asks the messaging module to mark the room read, with true as the final argument and no
     * result awaited.
     */
    @Override
    public void markRead(long clientChatroomId, ChatroomType chatroomType) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        chatService.requestReadMessage(null, -1, clientChatroomId, chatroomType, true);
    }

    /**
     * This is the one method here that checks the messaging module for null first. When the module
     * is missing, the cancel request for the reserved message is skipped silently.
     */
    @Override
    public void editMessage(long oldServerChatRoomId,
                            long newServerChatRoomId,
                            ChatroomType chatroomType,
                            long reservationMsgCreateDate,
                            long whoComingId) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        if (chatService != null) {
            chatService.requestCancelReservedMessage(null, 0, oldServerChatRoomId, newServerChatRoomId, chatroomType, reservationMsgCreateDate, whoComingId, true);
        }
    }

    /**
     * Blocks on requestGetReservedMessagesCheckCnt, with -1 in the second slot. The raw text
     * response goes into the WebResponse, and any exception becomes its network error.
     */
    @NonNull
    @Override
    public WebResponse<ChatReserveMessageListEntry> fetchReserveMessages(long chatroomId, long cancelCnt) {
        WebResponse<ChatReserveMessageListEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> response = null;
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        response = chatService.requestGetReservedMessagesCheckCnt(
                null, -1, chatroomId, cancelCnt);

        try {
            BlueHttpTextResponseEntry entry = response.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Same flow as fetchReserveMessages, but through requestGetReservedMessages with 0 in the
     * second slot. Those two differences are the only ones between the methods.
     */
    @NonNull
    @Override
    public WebResponse<ChatReserveMessageListEntry> fetchUpdatedReserveMessages(long chatroomId, long cancelCnt) {
        WebResponse<ChatReserveMessageListEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> request = null;
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        request = chatService.requestGetReservedMessages(null,
                0,
                chatroomId,
                cancelCnt);

        try {
            BlueHttpTextResponseEntry entry = request.get();
            response.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    /**
     * Counted by the messaging module alone; no ContentResolver is passed, unlike the room reads
     * and writes in this class.
     */
    @Override
    public int getCountOfChatroomReserveMessage(long chatroomId) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        return chatService.getCountOfChatroomReserveMessage(chatroomId);
    }

    /**
     * Mentions stored for a reserved message, returned as the messaging module gives them.
     */
    @Override
    public List<ContactSortEntry> getReserveMsgMentionsById(long reserveMessageId) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        return chatService.getReserveMsgMentionsById(reserveMessageId);
    }

    /**
     * The status code of a reserved message, passed through unchanged.
     */
    @Override
    public int getReserveMsgStatusById(long reserveMessageId) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        return chatService.getReserveMsgStatusById(reserveMessageId);
    }

    /**
     * Blocks on requestChatActiveMemberList and reads the answer from the entry's custom object as
     * a Boolean. Any exception ends in false: a null custom object fails on unboxing, and an
     * object of another type fails on the cast. So false means either no or could not be
     * determined.
     */
    @Override
    public boolean isReserveMessageSent(long chatroomId) {
        WebResponse webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> request = null;
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        request = chatService.requestChatActiveMemberList(null, 0, chatroomId);

        try {
            BlueHttpTextResponseEntry blueHttpTextResponseEntry = request.get();
            webResponse.setBlueHttpTextResponseEntry(blueHttpTextResponseEntry);
            return (Boolean) blueHttpTextResponseEntry.getCustomObject();
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return false;
    }

    /**
     * Blocks on requestGetImportantMsgCnt with the fixed arguments 0 and 10 plus the caller's
     * parameter map, then wraps the text response or the exception message.
     */
    @Override
    public WebResponse<ImportantMessageListEntry> fetchImportantMessages(final long chatroomId, Map<String, String> paramsMap) {

        WebResponse<ImportantMessageListEntry> webResponse = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> response = null;
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        response = chatService.requestGetImportantMsgCnt(null, -1, chatroomId, 0, 10, paramsMap);
        try {
            BlueHttpTextResponseEntry importantMessageListEntry = response.get();
            webResponse.setBlueHttpTextResponseEntry(importantMessageListEntry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    /**
     * Returns whether the current user is the owner of the given chat room.
     */
    @Override
    public boolean isMessageDeleted(long clientChatroomId) {
        // The member URI comes from the messaging module. The room id goes only into
        // selectionArgs, with a null selection, so the provider behind that URI decides how the id
        // is matched.
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        // Member ids are read from the cursor as strings, so the numeric user id is turned into a
        // string once for the comparison below.
        String userId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
        Uri uri = chatService.getUriForChatRoomMember();
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = contentResolver.query(uri, null, null, new String[]{Long.toString(clientChatroomId)}, null);
            if (cursor != null && (cursor.getCount() > 0)) {
                Logger2.logError("<CR> +QUERY_PARTICIPANTS_INFO cursor size = " + cursor.getCount(), TAG);
                int colIndexType = cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName());
                int colIndexId = cursor.getColumnIndex(ChatQueries.memberUserAlias);

                // The count check guarantees a first row, so the do-while reads it before moving
                // on. The loop stops at the first row whose id matches the user. A match with any
                // role other than OWNER still stops it and leaves false, and no match at all also
                // leaves false.
                cursor.moveToFirst();
                do {
                    String currentId = cursor.getString(colIndexId);
                    if (currentId.equals(userId)) {
                        MemberRole memberRole = MemberRole.fromCode(cursor.getInt(colIndexType));
                        if (memberRole == MemberRole.OWNER) {
                            result = true;
                        }
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * True when the room has two or more member rows. Zero or one row, or a null cursor, gives
     * false. Example: 3 members give true, 1 member gives false.
     */
    @Override
    public boolean isChatroomActive(long clientChatroomId) {
        Cursor cursor = ChatroomMemberQueries.queryByChatroomId(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
        boolean hasMultiple = false;
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0 && cursor.getCount() >= 2) {
                    hasMultiple = true;
                }
            } finally {
                cursor.close();
            }
        }
        return hasMultiple;
    }

    /**
     * Returns null when the query gives no cursor, and an empty list when the cursor has no rows,
     * so callers must handle both.
     */
    @Override
    public List<ChatroomMemberEntity> getMembers(long clientChatroomId) {
        List<ChatroomMemberEntity> odatoEntityList = null;

        Cursor c = ChatroomMemberQueries.queryByChatroomId(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
        if (c != null) {
            try {
                odatoEntityList = new ArrayList<>();

                // Placing the cursor before the first row lets moveToNext visit every row, the
                // first included.
                c.moveToPosition(-1);
                while (c.moveToNext()) {
                    ChatroomMemberEntity chatroomMemberEntity = new ChatroomMemberEntity(c);
                    odatoEntityList.add(chatroomMemberEntity);
                }
            } finally {
                c.close();
            }
        }
        return odatoEntityList;
    }

    /**
     * Builds one ChatroomMemberInfo per row from the messaging module's member URI, with the room
     * id only in selectionArgs. Unlike getMembers, a null cursor gives an empty list, not null.
     */
    @Override
    public List<ChatroomMemberInfo> getAttachments(long clientChatroomId) {
        List<ChatroomMemberInfo> records = new ArrayList<>();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(chatService.getUriForChatRoomMember(),
                null,
                null,
                new String[]{Long.toString(clientChatroomId)},
                null);
        if (cursor != null) {
            try {
                // On an empty cursor, moveToFirst leaves the position after the last row, so the
                // loop body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    records.add(new ChatroomMemberInfo(cursor));
                    cursor.moveToNext();
                }
            } finally {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * Reads the room row by client id and builds the entity from the first row. It returns null
     * when there is no cursor or no row. updateChatroomEntity, updateChatroomInfo,
     * updateActiveMemberCount and addMembers all rely on it.
     */
    @Override
    public ChatroomEntity loadChatroom(long clientChatRoomId) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        Cursor cursor = chatService.queryChatroom(contentResolver, null, ChatroomField.CLIENT_CHATROOM_ID + " =? ", new String[]{String.valueOf(clientChatRoomId)}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return new ChatroomEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Finds a room by server id and returns the first matching row, or null.
     */
    @Override
    public ChatroomEntity findChatroom(long serverChatroomId, boolean excludeInactive) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        String[] selectionArgs;
        String selection;
        // Three placeholders match the three status codes in selectionArgs, so skipping another
        // status means adding both a ? and an argument. Example: a row whose status is EXPELLED is
        // found only when excludeInactive is false.
        if (excludeInactive) {
            selection = StringUtils.concat(ChatroomField.SERVER_CHATROOM_ID.getValue(),
                    " = ? AND " + ChatroomField.CHATROOM_STATUS + " NOT IN (?,?,?)");
            selectionArgs = new String[]{String.valueOf(serverChatroomId),
                    String.valueOf(ChatroomStatus.DESTRUCTED.getCode()),
                    String.valueOf(ChatroomStatus.EXPELLED.getCode()),
                    String.valueOf(ChatroomStatus.LEAVED_FROM_OTHER_DEVICE.getCode())};
        } else {
            selection = StringUtils.concat(ChatroomField.SERVER_CHATROOM_ID.getValue(), " = ?");
            selectionArgs = new String[]{String.valueOf(serverChatroomId)};
        }
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        Cursor cursor = chatService.queryChatroom(contentResolver, null, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return new ChatroomEntity(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns a partial entity for the current user's monologue room. Only the client id, server
     * id, type and status are filled. A missing row, or any exception while querying, which is
     * logged, gives null.
     */
    @Override
    public ChatroomEntity getCurrentChatroom() {
        long selfUserId = ModuleManager.getInstance().getLifeCycleModule().getUserId();
        ChatroomEntity entity = null;
        try {
            ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
            ChatroomType chatroomType = ChatroomType.MONOLOGUE;
            Cursor cursor = chatService.getChatRoom(selfUserId, chatroomType, -1L);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                        long serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
                        ChatroomStatus status = ChatroomStatus.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));
                        entity = ChatroomEntity.fromClientId(clientChatroomId)
                                .setServerChatroomId(serverChatroomId)
                                .setChatType(chatroomType)
                                .setChatroomStatus(status);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return entity;
    }

    /**
     * Same as getCurrentChatroom, but for the one-to-one room with the given userId, and the
     * active member count is also copied. Failures are logged and give null.
     */
    @Override
    public ChatroomEntity getChatroomById(long userId) {
        ChatroomEntity entity = null;
        try {
            ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
            ChatroomType chatroomType = ChatroomType.ONETOONE;
            Cursor cursor = chatService.getChatRoom(userId, chatroomType, -1L);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                        long serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
                        int activeMemberCount = cursor.getInt(cursor.getColumnIndex(ChatroomField.ACTIVE_MEMBER_COUNT.getValue()));
                        ChatroomStatus status = ChatroomStatus.fromCode(cursor.getInt(cursor.getColumnIndex(ChatroomField.CHATROOM_STATUS.getValue())));
                        Logger2.logDebug("makeChatroomEntity() CID:" + clientChatroomId + " SID:" + serverChatroomId, TAG);
                        entity = ChatroomEntity.fromClientId(clientChatroomId)
                                .setServerChatroomId(serverChatroomId)
                                .setChatType(chatroomType)
                                .setActiveMemberCount(activeMemberCount)
                                .setChatroomStatus(status);
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return entity;
    }

    /**
     * Asks requestAutoCreateChatroomIfNeedTask to create or update the room from the entity's
     * fields, the member ids and the invite ids. The entity's profile info is read four times, so
     * it must be present.
     */
    @Override
    public WebResponse<BlueTcpResponseContext> updateMembers(ChatroomEntity chatroomEntity, List<Long> members, List<Long> inviteMembers) {
        WebResponse<BlueTcpResponseContext> webResponse = null;
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        webResponse = new WebResponse<>();
        Future<BlueTcpResponseContext> request = null;

        request = chatService.requestAutoCreateChatroomIfNeedTask(
                null,
                -1,
                chatroomEntity.getClientChatroomId(),
                chatroomEntity.getTitle(),
                chatroomEntity.isHidden(),
                chatroomEntity.getProfileUrl(),
                chatroomEntity.getChatType(),
                members,
                null,
                false,
                inviteMembers,
                null,
                chatroomEntity.getNicknameTitle(),
                chatroomEntity.isSoundEnabled(),
                chatroomEntity.getProfileInfo().getIcon(),
                chatroomEntity.getProfileInfo().getText(),
                chatroomEntity.getProfileInfo().getColor(),
                chatroomEntity.getProfileInfo().isShared()
        );

        try {
            // After 60 seconds, get throws TimeoutException, which becomes a network error like
            // any other failure. A timed get does not cancel the underlying task, so it may still
            // complete later.
            BlueTcpResponseContext context = request.get(60L, TimeUnit.SECONDS);
            webResponse.setResponseBody(context);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Reads the UserProfileField.ID column of each member row into an array. A null or empty
     * cursor gives an empty array, never null.
     */
    @Override
    public String[] getMemberIds(long clientChatroomId) {
        List<String> ids = new ArrayList<>();
        Cursor cursor = ChatroomMemberQueries.queryByChatroomId(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(UserProfileField.ID.getValue()));
                        ids.add(id);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Blocks on the media module's callCurrentTime and wraps its text response. A failure is
     * stored as a network error and also printed.
     */
    @Override
    public WebResponse<GetCurrentTimeEntry> getCurrentTime() {
        WebResponse<GetCurrentTimeEntry> webResponse = new WebResponse<>();
        try {
            BlueHttpTextResponseEntry response = ModuleManager.getInstance().getMediaModule()
                    .callCurrentTime(null, -1, null).get();
            webResponse.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
            e.printStackTrace();
        }
        return webResponse;
    }


    /**
     * Blocks on addQuickReaction for the message, the reacting user and the reaction type, passing
     * the server room id before the client room id.
     */
    @Override
    public WebResponse fetchChatroomMessages(long serverChatroomId, long clientChatroomId, long messageId, long fromUserId, int quickMessageType) {
        WebResponse webResponse = new WebResponse<>();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        Future<BlueHttpTextResponseEntry> request = chatService.addQuickReaction
                (
                        null,
                        0,
                        serverChatroomId,
                        clientChatroomId,
                        messageId,
                        fromUserId,
                        quickMessageType
                );

        try {
            // Blocking result
            BlueHttpTextResponseEntry entry = request.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    /**
     * Blocks on removeQuickReaction. This method takes the client room id first and forwards the
     * ids in that order, the reverse of fetchChatroomMessages, so the two must be changed together
     * with the module's signatures.
     */
    @Override
    public WebResponse fetchMessages(long clientChatroomId, long serverChatroomId, long messageId, long fromUserId, int quickMessageType) {
        WebResponse webResponse = new WebResponse<>();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        Future<BlueHttpTextResponseEntry> request = chatService.removeQuickReaction
                (
                        null,
                        0,
                        clientChatroomId,
                        serverChatroomId,
                        messageId,
                        fromUserId,
                        quickMessageType
                );

        try {
            // Blocking result
            BlueHttpTextResponseEntry entry = request.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Returns the value of ChatroomQueries.getOldestMsgType for the room as is; getUnreadCount is
     * the method that counts unread rows.
     */
    @Override
    public int getUnreadMessageCount(long clientChatroomId) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        return ChatroomQueries.getOldestMsgType(contentResolver, clientChatroomId);
    }

    /**
     * Blocks on requestGetChatMessages with the room id, message id, search word and -1 after a
     * leading null, then wraps the text response.
     */
    @NonNull
    @Override
    public WebResponse<ChatMessageInfoListEntry> fetchMessageInfo(long clientChatroomId, long messageId, String searchWord) {
        WebResponse<ChatMessageInfoListEntry> webResponse = new WebResponse<>();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        Future<BlueHttpTextResponseEntry> request = chatService.requestGetChatMessages
                (
                        null,
                        clientChatroomId,
                        messageId,
                        searchWord,
                        -1
                );

        try {
            // Blocking result
            BlueHttpTextResponseEntry entry = request.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Deletes the chat room when it has no messages left.
     */
    @Override
    public boolean hasUnreadMessages(long clientChatroomId) {
        // A null cursor counts as no messages, so the room row is deleted in that case too. True
        // is returned only when at least one room row was deleted, after a DELETE_DB event has
        // been posted. A room with messages, or a delete that removed nothing, gives false.
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        Cursor cursor = contentResolver.query(MessagingProvider.UriType.CHAT_MESSAGE_FOR_CHAT_ROOM.buildUri(),
                null,
                ChatMessageKey.CLIENT_CHATROOM_ID.getValue() + "=?",
                new String[]{String.valueOf(clientChatroomId)},
                null);

        boolean hasMessages;
        if (cursor != null) {
            try {
                hasMessages = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        } else {
            hasMessages = false;
        }

        Logger2.logDebug("checkToDeleteEmptyRoom(), hasMessage:" + hasMessages, TAG);

        if (!hasMessages) {
            int deletedCount = contentResolver.delete(MessagingProvider.UriType.CHAT_ROOM.buildUri(), ChatroomField.CLIENT_CHATROOM_ID.getValue() + "=?",
                    new String[]{String.valueOf(clientChatroomId)});

            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("checkToDeleteEmptyRoom(), deletedCount:" + deletedCount, TAG);
            }

            if (deletedCount > 0) {
                // Listeners learn of the removal through this event. It carries a minimal entity
                // built from the client id alone.
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB,
                        ChatroomEntity.wrapInList(ChatroomEntity.fromClientId(clientChatroomId))));
                return true;
            }
        }

        return false;
    }

    /**
     * Note the argument order: ChatroomOptionUpdater.getChatroomMessageCount takes the chat type
     * before the room id.
     */
    @Override
    public int getChatroomMessageCount(long clientChatroomId, int chatType) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        return ChatroomOptionUpdater.getChatroomMessageCount(contentResolver, chatType, clientChatroomId);
    }


    /**
     * Unlike getChatroomMessageCount, this updater call takes the room id before the chat type.
     */
    @Override
    public int getMessageStatus(long clientChatroomId, int chatType) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        return ChatroomOptionUpdater.getMessageStatus(contentResolver, clientChatroomId, chatType);
    }

    /**
     * Counts the room's messages for the given ChannelChangedEvent type through
     * ChatroomOptionUpdater.
     */
    @Override
    public int getMessageCountByType(long clientChatroomId, ChannelChangedEvent messageType) {
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        return ChatroomOptionUpdater.getMessageCountByType(cr, clientChatroomId, messageType);
    }

    /**
     * The number of rows in the messaging module's unread-message cursor, or 0 when no cursor
     * comes back.
     */
    @Override
    public int getUnreadCount(long clientChatroomId) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        Cursor cursor = ModuleManager.getInstance().getMessagingModule().getUnreadMessages(contentResolver, clientChatroomId);
        int unreadCount = 0;
        if (cursor != null) {
            try {
                unreadCount = cursor.getCount();
            } finally {
                cursor.close();
            }
        }
        return unreadCount;
    }

    /**
     * Returns the long from ChatroomQueries.findClientChatroomId, called with true as its flag,
     * unchanged.
     */
    @Override
    public long getLastMessageTime(long clientChatroomId) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        return ChatroomQueries.findClientChatroomId(contentResolver, clientChatroomId, true);
    }


    /**
     * Queries the room's message URI limited by messageCount, filtered to messageId, and builds a
     * record from the first match. No match or no cursor logs an error and returns null.
     */
    @Override
    public MessageRecord getMessage(long clientChatroomId, long messageId, int messageCount, long currentTimeMillis) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        Uri uri = chatService.getUriForQueryChatMessageLimited(clientChatroomId, messageCount);
        Cursor cursor = contentResolver.query(uri, null, ChatMessageKey.MESSAGE_ID + " = ? ", new String[]{String.valueOf(messageId)}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return new MessageRecord(cursor);
                }
            } finally {
                cursor.close();
            }
        }
        Logger2.logError("[QCMBMI] CS is Nothing", TAG);
        return null;
    }


    /**
     * Compares the stored title with the given one, ignoring case. Only when a stored title exists
     * and differs is hidden written as the room's fixed-title flag. Example: stored "Team" against
     * "team" counts as equal and writes nothing. The return value is 0 in every case.
     */
    @Override
    public int getMessageIndex(String title, long clientChatroomId, boolean hidden) {
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        //  채팅방 ID에 대한 ROOM_TITLE 값을 조회
        String dTitle = chatService.getTitleOfChatRoom(clientChatroomId);
        if (dTitle != null && !dTitle.equalsIgnoreCase(title)) {

            Logger2.logError("Title NE CASE:: Title: " + title + ", DTitle :" + dTitle + ", isFixedTitle : " + hidden, TAG);

            ChatroomOptionUpdater.updateFixedTitle(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, hidden);
        }
        return 0;
    }

    /**
     * Filters getReserveMessages to the rows whose sender equals the current user's id, keeping
     * their order.
     */
    @Override
    public List<MessageRecord> getMessages(long clientChatroomId, int size, long lastRowTime) {
        List<MessageRecord> conversationMessages = getReserveMessages(clientChatroomId, size, lastRowTime);
        List<MessageRecord> myMessageList = new ArrayList<>();
        for (MessageRecord conversationMessage : conversationMessages) {
            if (conversationMessage.getSender() == ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue()) {
                myMessageList.add(conversationMessage);
            }
        }
        return myMessageList;
    }

    /**
     * Loads up to size messages for the room, filtered by a NOT IN fragment, and returns them in
     * reverse cursor order. The result is an empty list, never null, when nothing matches.
     */
    @Override
    public List<MessageRecord> getReserveMessages(long clientChatroomId, int size, long lastRowTime) {
        List<MessageRecord> messageList = new ArrayList<>();
        // The default filter drops recalled messages from other senders, whatever their receive
        // time.
        String notIn = buildNotInMessageQuery(0L);

        long updateTime = (Long) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_TIME);
        String versionName = (String) PolicyManager.getInstance().getValue(PreferenceKey.MESSAGE_LAST_DELETE_VERSION);
        // A stored delete version that differs from the running version, or a last delete time at
        // or before today's local midnight, also drops messages received before lastRowTime.
        // Example: a last delete late the previous evening is before midnight, so the time filter
        // applies. A delete this morning with a matching version keeps the default filter.
        if (!versionName.equals(AppConfig.versionName)) {
            notIn = buildNotInMessageQuery(lastRowTime);
        } else {
            Calendar calendar = Calendar.getInstance();
            // Setting DATE to its own value keeps today's date; the lines after it zero the time
            // fields to reach midnight.
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (updateTime <= calendar.getTimeInMillis()) {
                notIn = buildNotInMessageQuery(lastRowTime);
            }
        }

        Logger2.logError("queryChatMessage clientChatroomId:" + clientChatroomId + ", requestCount:" + size + ", beforeTime:" + lastRowTime, TAG);
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();
        Uri uri = chatService.getUriForQueryChatMessageLimited(clientChatroomId, size);
        // The filter is plain SQL text with its values written in, so no selection arguments are
        // passed. A null filter, which buildNotInMessageQuery returns when no user is known,
        // applies no WHERE clause.
        Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(uri,
                null,
                notIn,
                null,
                null);

        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    Logger2.logDebug("queryChatMessage cursor.getCount() :" + cursor.getCount(), TAG);
                    // Walking from the last row back to the first stores the rows in the reverse
                    // of the cursor order.
                    cursor.moveToLast();
                    while (!cursor.isBeforeFirst()) {
                        MessageRecord conversationMessage = new MessageRecord(cursor);
                        messageList.add(conversationMessage);
                        cursor.moveToPrevious();
                    }

                    return messageList;
                }
            } finally {
                cursor.close();
            }
        }
        return messageList;
    }


    /**
     * Builds a WHERE fragment that keeps a message only if its id is not in a subquery over
     * chat_msg. With time above 0, the subquery picks messages received before time, or sent by
     * another user and successfully recalled. With time 0 or less, only the recall part applies.
     * It returns null when there is no lifecycle module or the user id is not positive. Example:
     * time 1000 and user 42 exclude ids received before 1000, and ids from senders other than 42
     * in the recall-success state.
     */
    public final String buildNotInMessageQuery(long time) {
        String notInCondition = null;
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if ((lifeCycleModule != null) && lifeCycleModule.getUserId() > 0) {
            if (time > 0) {
                notInCondition = StringUtils.concat(ChatMessageKey.MESSAGE_ID + " NOT IN (", "SELECT " + ChatMessageKey.MESSAGE_ID, " FROM ", "chat_msg", " WHERE ", ChatMessageKey.RECEIVE_TIME + " < " + time, " OR ", "(", ChatMessageKey.SENDER + " != " + lifeCycleModule.getUserId(), " AND ", ChatMessageKey.RECALL + " = " + RecallState.RECALL_SUCCESS.getCode(), ")", ")");
            } else {
                notInCondition = StringUtils.concat(ChatMessageKey.MESSAGE_ID + " NOT IN (", "SELECT " + ChatMessageKey.MESSAGE_ID, " FROM ", "chat_msg", " WHERE ", ChatMessageKey.SENDER + " != " + lifeCycleModule.getUserId(), " AND ", ChatMessageKey.RECALL + " = " + RecallState.RECALL_SUCCESS.getCode(), ")");
            }
        }
        return notInCondition;
    }


    /**
     * Decides whether the room needs an unread-mark system message. If it inserts one, it returns
     * that message's id and receive time; otherwise it returns null.
     */
    @Override
    public ForwardBaseItem getMessageFile(long clientChatroomId, long serverChatroomId, long messageSenderId, int showCount) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        int unreadMessageCount = 0;
        long oldestUnreadMessageTime = 0;

        // Unread messages: count and receive time of the oldest one
        Cursor cursor = chatService.getUnreadMessages(contentResolver, clientChatroomId);
        if (cursor != null) {
            try {
                unreadMessageCount = cursor.getCount();

                if (cursor.moveToFirst()) {
                    oldestUnreadMessageTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                }
            } finally {
                cursor.close();
            }
        }

        Logger2.logDebug("UNREAD_MARK, queried... countOfUnreadMsg:" + unreadMessageCount + ", oldestUnreadMessageTime:" + oldestUnreadMessageTime, TAG);

        // A time of 0 means no unread row was read, so no marker is considered.
        if (oldestUnreadMessageTime > 1) {
            int sentMessageCountFromUnreadMsg = 0;

            // Count the messages from the given sender received after the oldest unread message
            Cursor c = chatService.queryChatMessage(contentResolver,
                    null,
                    ChatMessageKey.CLIENT_CHATROOM_ID + " = " + clientChatroomId + " AND "
                            + ChatMessageKey.RECEIVE_TIME + " > " + oldestUnreadMessageTime + " AND "
                            + ChatMessageKey.SENDER + " = " + messageSenderId,
                    null,
                    null);

            if (c != null) {
                try {
                    sentMessageCountFromUnreadMsg = c.getCount();
                } finally {
                    c.close();
                }
            }
            Logger2.logDebug("UNREAD_MARK, queried... countOfUnreadMsg:" + unreadMessageCount
                    + ", sentMsgCountFromUnreadMsg:" + sentMessageCountFromUnreadMsg + ", visibleItemCount:" + showCount, TAG);

            // Example: 8 unread plus 3 later messages from the sender make 11, which reaches a
            // showCount of 10, so a marker is inserted. With showCount 12, the method returns
            // null.
            if (unreadMessageCount > 0 && (unreadMessageCount + sentMessageCountFromUnreadMsg) >= showCount) {
                ChatMemberList odatoMemberList = new ChatMemberList();
                // The marker's member list holds a single new TextMessageContent.
                odatoMemberList.addMember(new ChatMessage.TextMessageContent());

                MessageDataHelperTemp messageDataHelperTemp = MessageDataHelperTemp.getInstance();
                long messageId = messageDataHelperTemp.createMessageId();
                // One millisecond before the oldest unread message, so the marker's receive time
                // falls just ahead of it.
                oldestUnreadMessageTime -= 1;

                Uri uri = MessageDbHelper.insertSystemMessageForCurrentUser(contentResolver,
                        messageId, odatoMemberList,
                        clientChatroomId,
                        serverChatroomId,
                        oldestUnreadMessageTime);
                // An exception URI means the insert failed; then no event is posted and null is
                // returned.
                if (!ExceptionUri.isExceptionUri(uri)) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, MessageKey.ofMessageId(messageId)));

                    ForwardBaseItem forwardBaseItem = new ForwardBaseItem();
                    forwardBaseItem.setMessageId(messageId);
                    forwardBaseItem.setReceiveTime(oldestUnreadMessageTime);
                    return forwardBaseItem;
                }
            }
        }
        return null;
    }

    /**
     * Registers the room with the notification module unless it is already the shown room. It then
     * resets the room's received count when that count is above zero. No rows are deleted here.
     */
    @Override
    public void deleteChatroom(long clientChatroomId) {
        NotificationSettingsApi notificationService = ModuleManager.getInstance().getNotificationModule();
        long shownChatroomId = notificationService.getShownChatRoomId();
        if (shownChatroomId != clientChatroomId) {
            notificationService.addChatRoomIsShown(clientChatroomId);
        }

        if (ChatroomQueries.getRecvCount(CommonApplication.getAppContext().getContentResolver(), clientChatroomId) > 0) {
            ChatroomQueries.resetRecvCount(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
        }
    }

    /**
     * Removes the room from the notification module and deletes its unread-mark messages.
     */
    @Override
    public void leaveChatroom(long clientChatroomId) {
        NotificationSettingsApi notificationService = ModuleManager.getInstance().getNotificationModule();
        notificationService.removeChatRoom(clientChatroomId);

        ChatroomService4 chatMessageService = ModuleManager.getInstance().getMessagingModule();
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        int result = chatMessageService.deleteUnreadMarkMessage(contentResolver, clientChatroomId);
        // The vacuum step runs only when something was deleted. Its failure is logged, not
        // rethrown.
        if (result > 0) {
            try {
                MessageDataManager.loadVacuumPolicy(0);
            } catch (Exception e) {
                Logger2.logError("Vacuum Exception", TAG);
            }
        }
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("UNREAD_MARK, remove Unread Mark message. result:" + result, TAG);
        }
    }

    /**
     * Resolves the client id from serverChatroomId and the type, loads that room, sets the title,
     * clears the hidden flag, stores numberOfAttendees as the active member count, and writes it
     * back. The loaded room must exist, because it is used without a null check.
     */
    @Override
    public ChatroomEntity updateChatroomInfo(ChatroomEntity chatroomInfo,
                                             ChatroomType chatroomType,
                                             long serverChatroomId,
                                             String title,
                                             int numberOfAttendees) {

        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        // 클라이언트 내부 채팅방 ID 얻기
        long clientChatroomId = chatService.getChatRoomId(serverChatroomId, chatroomType, -1L);
        ChatroomEntity chatroomEntity = loadChatroom(clientChatroomId);
        chatroomEntity.setTitle(title).setHiddenFlag(false);
        chatroomEntity.setActiveMemberCount(numberOfAttendees);
        updateChatroom(clientChatroomId, chatroomEntity);
        return chatroomEntity;
    }

    /**
     * Unlike updateChatroomInfo, this tolerates a missing room: it returns 0 without writing.
     */
    @Override
    public int updateActiveMemberCount(long clientChatroomId, int activeMemberCount) {
        ChatroomEntity chatroomEntity = loadChatroom(clientChatroomId);
        if (chatroomEntity == null) {
            return 0;
        }
        chatroomEntity.setActiveMemberCount(activeMemberCount);
        return updateChatroom(clientChatroomId, chatroomEntity);
    }

    /**
     * Blocks on requestGetLoadMoreChatMessages with both room ids and the search word, and -1
     * after them, then wraps the text response.
     */
    @NonNull
    @Override
    public WebResponse<ChatMessageInfoListEntry> searchMessages(long clientChatroomId, long currentClientChatroomId, String searchWord) {
        WebResponse<ChatMessageInfoListEntry> webResponse = new WebResponse<>();
        ChatroomService4 chatService = ModuleManager.getInstance().getMessagingModule();

        Future<BlueHttpTextResponseEntry> request = chatService.requestGetLoadMoreChatMessages
                (
                        null,
                        clientChatroomId,
                        currentClientChatroomId,
                        searchWord,
                        -1
                );

        try {
            // Blocking result
            BlueHttpTextResponseEntry entry = request.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }

    /**
     * Blocks on the contact module's presence lookup for the given profile ids and wraps the text
     * response or the error message.
     */
    @NonNull
    @Override
    public WebResponse<PresenceListEntry> fetchPresence(String[] profileIds) {
        WebResponse<PresenceListEntry> entries = new WebResponse<>();
        try {
            BlueHttpTextResponseEntry presenceResponse = ModuleManager.getInstance().getBuddyModule()
                    .getPresenceListByUserId(null, -1, profileIds).get();
            entries.setBlueHttpTextResponseEntry(presenceResponse);
        } catch (Exception e) {
            entries.setNetworkError(e.getMessage());
        }
        return entries;
    }


    /**
     * Blocks on the contact module's getMultipleProfileInfo for ids, with null and -1 leading, and
     * wraps the text response or the error message.
     */
    @NonNull
    @Override
    public WebResponse<MultiProfileInfoEntry> fetchProfiles(long clientChatroomId, String[] ids) {
        WebResponse<MultiProfileInfoEntry> webResponse = new WebResponse<>();
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();

        Future<BlueHttpTextResponseEntry> request = contactService.getMultipleProfileInfo(null, -1, ids);

        try {
            // Blocking result
            BlueHttpTextResponseEntry entry = request.get();
            webResponse.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }


}
