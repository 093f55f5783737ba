/*
 * Stores "my feed" message rows (mentions, replies and reactions) through the Android content
 * resolver, and fetches feed data from the messaging module. One lazily created instance serves
 * all callers. Its constructor takes the messaging module as the network client and the chatroom
 * service that maps server chatroom ids to local chatrooms. Writes go to
 * ChatMyFeedTable.chatMyFeedUri, list reads go to the provider's my-feed list URI, and
 * single-message lookups read the general chat message URI. Several writers then post a
 * ChatroomEvent on the shared MessagingEvents helper so listeners can reload.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatMyFeedDetailMessageListEntry;
import com.lansabex.common.entry.messaging.ChatMyFeedMessageListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFeedMessageDbStore implements ChatMessageRepository2 {

    /**
     * Log tag passed to Logger2 for every error and warning written by this class.
     */
    public static String TAG = MyFeedRepository.class.getSimpleName();

    /**
     * Messaging module; only fetchMyFeedData uses it, to request feed data over the network.
     */
    public final ChatroomService4 apiClient;
    /**
     * Used by insertMyFeedList to turn each entry's server chatroom id into a local chatroom
     * entity.
     */
    public final ChatroomService3 chatroomRepository;


    /**
     * The instance is built the first time InstanceHolder is loaded, so the constructor's
     * dependency lookups run on the first call here, not at app start.
     */
    public static ChatMessageRepository2 getInstance() {
        return MyFeedMessageDbStore.InstanceHolder.INSTANCE;
    }

    private MyFeedMessageDbStore() {
        apiClient = ModuleManager.getInstance().getMessagingModule();
        chatroomRepository = ChatroomServiceImpl.getInstance();
    }

    /**
     * Returns true only when at least one row was removed, and exceptions from the resolver are
     * not caught. The event is posted even when nothing matched. It is UPDATE_MY_FEED_MESSAGE when
     * the delete is part of an update and UPDATE_MY_FEED_DELETED otherwise.
     */
    @Override
    public boolean deleteMyFeedMessages(String where, String[] selection, boolean isUpdate) {

        int delCount = CommonApplication.getAppContext()
                .getContentResolver().delete(ChatMyFeedTable.chatMyFeedUri, where, selection);

        if (isUpdate) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_MESSAGE));
        } else {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_DELETED));
        }

        return delCount > 0;
    }

    // Prefixes the text with the CLMO send command marker.
    public static String wrapWithClmoCommand(String inputText) {
        // Used by makeMyFeedJsonData2 for every message type except RTF. A null input is
        // concatenated as the word null after the marker.
        String outputText = "<!-- {\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}} -->" + inputText;
        return outputText;
    }


    /**
     * The JVM initializes this class, and so builds INSTANCE, only when getInstance first reads
     * the field, and does it once even with concurrent callers.
     */
    public static class InstanceHolder {
        public static final MyFeedMessageDbStore INSTANCE = new MyFeedMessageDbStore();
    }

    /**
     * Returns true whenever the resolver call finishes without throwing, even if no row matched.
     * Exceptions are logged and reported as false, and unlike the other writers no ChatroomEvent
     * is posted.
     */
    @Override
    public boolean updateMyFeedMessage(ContentValues values, String where, String[] selection) {

        boolean success = false;

        try {
            CommonApplication.getAppContext()
                    .getContentResolver()
                    .update(ChatMyFeedTable.chatMyFeedUri, values, where, selection);
            success = true;
        } catch (Exception e) {
            Logger2.logError("updateMyFeedMessage : " + e.getMessage(), TAG);
        }

        return success;
    }

    /**
     * Counts matches by running a full query and reading the cursor size. It returns 0 when the
     * resolver gives no cursor or the query throws, and try-with-resources closes the cursor on
     * both paths.
     */
    @Override
    public int countMyFeedMessages(String where, String[] selection) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        int deleteRows = 0;
        try (Cursor cursor = resolver.query(ChatMyFeedTable.chatMyFeedUri,
                null, where, selection, null)) {
            if (cursor != null) {
                deleteRows = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleteRows;
    }

    /**
     * Rewrites the row whose MESSAGE_ID equals the record's message id. A negative client chatroom
     * id returns false before any write or event. MY_FEED_TYPE comes only from isMentioned (true
     * gives 0, false gives 1), so isReply does not change it, and IS_REACTION is left as it was.
     */
    @Override
    public boolean updateMyFeedData(MessageRecord msgRecord, String content, boolean isMentioned, boolean isReply) {
        boolean success = false;

        if (msgRecord.getClientChatroomId() < 0) {
            return false;
        }

        ContentValues values = new ContentValues();

        values.put(ChatroomMessageColumn.SENDER.getColumnName(), msgRecord.getSender());
        values.put(ChatroomMessageColumn.IS_REPLY.getColumnName(), isReply);
        values.put(ChatroomMessageColumn.IS_MENTIONED.getColumnName(), isMentioned);
        values.put(ChatroomMessageColumn.MESSAGE.getColumnName(), content);
        values.put(ChatroomMessageColumn.MESSAGE_TIME.getColumnName(), msgRecord.getReceiveTime());
        values.put(ChatroomMessageColumn.MY_FEED_TYPE.getColumnName(), isMentioned ? 0 : 1);
        values.put(ChatroomMessageColumn.MESSAGE_TYPE.getColumnName(), msgRecord.getType().getCode());

        String realQuery = ChatroomMessageColumn.MESSAGE_ID.getColumnName() + "=?";
        String[] param = new String[]{String.valueOf(msgRecord.getMessageId())};

        try {
            CommonApplication.getAppContext()
                    .getContentResolver()
                    .update(ChatMyFeedTable.chatMyFeedUri, values, realQuery, param);
            success = true;
        } catch (Exception e) {
            Logger2.logError("updateMyFeedData : " + e.getMessage(), TAG);
        }

        // Posted even when the update threw, so listeners reload after every attempt that passed
        // the chatroom id check.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_MESSAGE));

        return success;
    }

    /**
     * Null selection and arguments target every row of the my-feed table. Errors are only logged,
     * and no event is posted.
     */
    @Override
    public void deleteAllMyFeedData() {
        try {
            CommonApplication.getAppContext()
                    .getContentResolver()
                    .delete(ChatMyFeedTable.chatMyFeedUri, null, null);
        } catch (Exception e) {
            Logger2.logError("deleteMyFeedData : " + e.getMessage(), TAG);
        }
    }

    /**
     * Inserts one row per entry, carrying on after failures, and returns false if any insert
     * returned null or threw. myFeedType sets exactly one flag: 0 mentioned, 1 reply, 2 reaction.
     * Any other value sets none of them but is still stored in MY_FEED_TYPE.
     */
    @Override
    public boolean insertMyFeedList(List<ChatMyFeedDetailMessageListEntry> messageEntries,
                                           int myFeedType) {
        boolean success = true;
        ContentValues values;
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

        for (ChatMyFeedDetailMessageListEntry entry : messageEntries) {
            // The MESSAGE column gets this JSON wrapper, not the raw body.
            String jsonStr = makeMyFeedJsonData2(entry);
            MessageType type = MessageType.fromMsgType((entry.msgType));
            // A non-numeric chatroomId throws NumberFormatException outside the try and ends the
            // whole call, leaving earlier rows inserted.
            ChatroomEntity chatroomEntity = chatroomRepository.findChatroom(Long.parseLong(entry.chatroomId), true);
            // Entries whose chatroom is not known locally are skipped without affecting the
            // returned result.
            if (chatroomEntity == null) {
                continue;
            }
            values = new ContentValues();
            values.put(ChatroomMessageColumn.MESSAGE_ID.getColumnName(), entry.msgId);
            values.put(ChatroomMessageColumn.SERVER_CHATROOM_ID.getColumnName(), entry.chatroomId);
            values.put(ChatroomMessageColumn.CLIENT_CHATROOM_ID.getColumnName(), chatroomEntity.getClientChatroomId());
            values.put(ChatroomMessageColumn.SENDER.getColumnName(), entry.sender);
            values.put(ChatroomMessageColumn.IS_REACTION.getColumnName(), myFeedType == 2);
            values.put(ChatroomMessageColumn.IS_REPLY.getColumnName(), myFeedType == 1);
            values.put(ChatroomMessageColumn.IS_MENTIONED.getColumnName(), myFeedType == 0);
            values.put(ChatroomMessageColumn.MESSAGE.getColumnName(), jsonStr);
            values.put(ChatroomMessageColumn.MESSAGE_TIME.getColumnName(), entry.feedTime);
            values.put(ChatroomMessageColumn.MY_FEED_TYPE.getColumnName(), myFeedType);
            values.put(ChatroomMessageColumn.MESSAGE_TYPE.getColumnName(), type.getCode());

            try {
                if (resolver.insert(ChatMyFeedTable.chatMyFeedUri, values) == null) {
                    success = false;
                }
            } catch (Exception e) {
                Logger2.logError("insertMyFeedList : " + e.getMessage(), TAG);
                success = false;
            }
        }
        return success;
    }

    /**
     * Reads the general chat message URI, not the my-feed table. Every matching row overwrites the
     * same record, so with several matches the last one wins. With none, an empty MessageRecord is
     * returned, never null.
     */
    @Override
    public MessageRecord getMyFeedMessage(long messageId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Cursor cursor = resolver.query(ChatMessageUris.baseUri, null, ChatMessageKey.MESSAGE_ID + "= ?",
                new String[]{String.valueOf(messageId)}, null);
        MessageRecord msgRecord = new MessageRecord();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                msgRecord.setClientChatroomId(cursor.getLong(cursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue())));
                msgRecord.setServerChatroomId(cursor.getLong(cursor.getColumnIndex(ChatMessageKey.SERVER_CHATROOM_ID.getValue())));
                msgRecord.setMessageId(cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue())));
                msgRecord.setStatus(cursor.getInt(cursor.getColumnIndex(ChatMessageKey.STATUS_CODE.getValue())));
                msgRecord.setMentionedIds(cursor.getString(cursor.getColumnIndex(ChatMessageKey.MENTIONED_IDS.getValue())));
                msgRecord.setType(MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue()))));
                msgRecord.setContent(cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue())));
                msgRecord.setSender(cursor.getLong(cursor.getColumnIndex(ChatMessageKey.SENDER.getValue())));
                msgRecord.setReceiveTime(cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue())));

            } while (cursor.moveToNext());
        }
        // The cursor is closed by hand here because this query is not in a try-with-resources
        // block.
        if (cursor != null) {
            cursor.close();
        }
        return msgRecord;
    }

    /**
     * Blocks the calling thread on future.get() until the request completes. Any failure,
     * including interruption, is recorded as a network error with the exception message, and no
     * response entry is set.
     */
    @Override
    public WebResponse<ChatMyFeedMessageListEntry> fetchMyFeedData() {
        WebResponse<ChatMyFeedMessageListEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> future = apiClient.requestMyFeedData(null, 0, null,
                null, null, null, null);
        try {
            BlueHttpTextResponseEntry entry = future.get();
            response.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }


    /**
     * The limit is appended to the sort clause because this query call has no separate limit
     * argument. For example, limit 20 gives an order of MESSAGE_TIME DESC LIMIT 20, so the newest
     * 20 rows come back. Zero or negative means no limit. On an exception the trace is printed and
     * any rows read so far are returned.
     */
    @Override
    public List<ChatMessageRow> getMyFeedList(String where, String[] selection, int limit) {
        String orderBy = ChatroomMessageColumn.MESSAGE_TIME.getColumnName() + " DESC";
        String limitStr = limit > 0 ? " LIMIT " + limit : null;
        if (limitStr != null) {
            orderBy += limitStr;
        }

        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        List<ChatMessageRow> list = new ArrayList<>();
        try (Cursor cursor = resolver.query(MessagingProvider.getChatMyFeedListUri(), null, where, selection, orderBy)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // Each row object is built straight from the cursor at its current
                        // position.
                        ChatMessageRow chatMessageRow = new ChatMessageRow(cursor);
                        list.add(chatMessageRow);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same column mapping as updateMyFeedData, plus the three id columns, and forces
     * IS_REACTION to false. A negative client chatroom id returns false with no event. Otherwise
     * the event is posted whether or not the insert succeeded, and a null URI from the resolver
     * counts as failure.
     */
    @Override
    public boolean insertMyFeedData(MessageRecord newMessage, String content, boolean isMentioned, boolean isReply) {
        boolean success = true;
        if (newMessage.getClientChatroomId() < 0) {
            return false;
        }
        ContentValues values = new ContentValues();

        values.put(ChatroomMessageColumn.CLIENT_CHATROOM_ID.getColumnName(), newMessage.getClientChatroomId());
        values.put(ChatroomMessageColumn.MESSAGE_ID.getColumnName(), newMessage.getMessageId());
        values.put(ChatroomMessageColumn.SERVER_CHATROOM_ID.getColumnName(), newMessage.getServerChatroomId());
        values.put(ChatroomMessageColumn.SENDER.getColumnName(), newMessage.getSender());
        values.put(ChatroomMessageColumn.IS_REACTION.getColumnName(), false);
        values.put(ChatroomMessageColumn.IS_REPLY.getColumnName(), isReply);
        values.put(ChatroomMessageColumn.IS_MENTIONED.getColumnName(), isMentioned);
        values.put(ChatroomMessageColumn.MESSAGE.getColumnName(), content);
        values.put(ChatroomMessageColumn.MESSAGE_TIME.getColumnName(), newMessage.getReceiveTime());
        values.put(ChatroomMessageColumn.MY_FEED_TYPE.getColumnName(), isMentioned ? 0 : 1);
        values.put(ChatroomMessageColumn.MESSAGE_TYPE.getColumnName(), newMessage.getType().getCode());

        try {
            if (CommonApplication.getAppContext()
                    .getContentResolver()
                    .insert(ChatMyFeedTable.chatMyFeedUri, values) == null) {
                success = false;
            }
        } catch (Exception e) {
            Logger2.logError("insertMyFeedData : " + e.getMessage(), TAG);
            success = false;
        }

        MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_MY_FEED_MESSAGE));

        return success;
    }

    /**
     * Builds an object with gpbMsgType set to the type code and content set to the body. On
     * JSONException the warning is logged and the object built so far is serialized, so the result
     * may lack content. With org.json, putting a null RTF body leaves the content key out.
     */
    public final String makeMyFeedJsonData2(ChatMyFeedDetailMessageListEntry messageEntry) {
        JSONObject object = new JSONObject();
        try {
            MessageType type = MessageType.fromMsgType(messageEntry.msgType);
            object.put("gpbMsgType", type.getCode());
            if (type == MessageType.RTF) {
                object.put("content", messageEntry.msgBody);
            } else {
                object.put("content", wrapWithClmoCommand(messageEntry.msgBody));
            }
        } catch (JSONException e) {
            Logger2.logWarning("makeMyFeedJsonData()" + e, TAG);
        }
        return object.toString();
    }
}
