/*
 * Loads one page of chat messages from the server for a single chatroom and stores them in the
 * local database. beforeRequest reads the room type from the local store. afterRequest then
 * branches on the result code: no content marks the room as having no older messages, success runs
 * handleResponse, and any other code tags the response with "request_error". handleResponse sorts
 * the entries oldest first and computes a read count for each. It drops entries of unknown type or
 * entries meant only for another user, and routes the rest through dispatchMessage into message or
 * notification inserts, collecting the keys of new rows and the users named by notifications.
 * Finally it upserts those users, records the oldest key (or "-1") as the paging cursor, posts an
 * insert event when insertToDatabase is set, and asks the messaging module to re-check whether
 * chat is allowed.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ChatMessageInfoEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoListEntry;
import com.lansabex.common.entry.messaging.ChatMessageInfoReactionEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both chatroom ids are fixed at construction. chatroomType is filled in only by beforeRequest and
 * is read later by adjustSentTime and readCount; while it is still null, the one-to-one
 * adjustments in those methods are skipped.
 */
public class ChatMessageLoaderTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "je2";
    public long clientChatroomId = 0L;
    public long serverChatroomId = 0L;
    /**
     * Always false after the constructor. When it is set, afterRequest returns right after
     * logging, so nothing is stored and no custom object is put on the response.
     */
    public boolean checkExistenceOnly;
    /**
     * Only decides whether insertDatabase posts the INSERT_DB event; rows are written by
     * insertMessage and insertNotiMessage regardless of this flag.
     */
    public boolean insertToDatabase;
    public ChatroomType chatroomType;
    public ChatMessageLoaderTask(BlueHttpTextRequestEntry httpRequestEntry, long clientChatroomId, long serverChatroomId, boolean insertToDatabase) {
        super(httpRequestEntry);
        this.clientChatroomId = clientChatroomId;
        this.serverChatroomId = serverChatroomId;
        this.checkExistenceOnly = false;
        this.insertToDatabase = insertToDatabase;
    }

    /**
     * Pairs a user id with a display name taken from a notification. collectNotiMembers queues
     * these and ensureChatroomMembers consumes them.
     */
    public static class UserInfo {
        public long userId;
        public String userName;

        public UserInfo(long userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }

        @Override
        public String toString() {
            return "userId:" + userId + ", userName:" + userName;
        }
    }

    /**
     * Writes an already built notification row. Only when the helper reports a fresh INSERT does
     * it append a key carrying the message type, body, timestamp, sender and this room's client
     * id, so any other save action adds nothing and keys lists only new rows.
     */
    public final void insertNotiMessage(List<MessageKey> keys, ChatMessageInfoEntry messageEntry, ChatroomDatabaseEntity entity) {
        Context applicationContext = CommonApplication.getAppContext();

        ChatMessageQueries.SaveAction saveAction = MessageDbHelper.insertReceivedMessageEntity(applicationContext.getContentResolver(), entity);
        if (saveAction == ChatMessageQueries.SaveAction.INSERT) {
            keys.add(MessageKey.ofMessageId(messageEntry.msgid)
                    .setPayload(
                            new MessageEntity2(MessageType.fromMsgType(messageEntry.msgtype),
                                    messageEntry.msgbody)
                                    .setFallbackReceiveTime(messageEntry.msgtmsp)
                                    .setSenderId(messageEntry.sender)
                                    .setSendStatus(MessageStatus.SUCCESS)
                                    .setClientChatroomId(clientChatroomId)));
        }
    }

    /**
     * For each queued user, looks up a member row by person id. An existing row gets its local
     * name filled in only when the stored name is empty and the queued one is not, so a stored
     * name is never overwritten. A missing user gets a new row. A null cursor skips that user
     * entirely, and try-with-resources closes each cursor.
     */
    public final void ensureChatroomMembers(Map<Long, UserInfo> usersToUpsert, ContentResolver resolver) {
        for (Map.Entry<Long, UserInfo> e : usersToUpsert.entrySet()) {
            UserInfo user = e.getValue();
            long senderId = user.userId;
            String senderName = user.userName;
            Logger2.logDebug("check to add chatroom_memb, user table, USER:" + user, TAG);

            try (Cursor cursor = ChatroomMemberQueries.queryByPersonId(resolver, senderId)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        String localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
                        Logger2.logDebug("check to add chatroom_memb,  -- already exist", TAG);
                        if (TextUtils.isEmpty(localName) && !TextUtils.isEmpty(senderName)) {
                            ChatroomMemberQueries.updateLocalName(resolver, senderId, senderName);
                            Logger2.logDebug("check to add chatroom_memb,  -- already exist, update name:" + localName + " -> " + senderName, TAG);
                        }
                    } else
                    {
                        Logger2.logDebug("check to add chatroom_memb,  -- not exist, insert", TAG);
                        ContentValues cv = new ContentValues();
                        // Rows created here get -1 in the room id column, not clientChatroomId.
                        cv.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), -1);
                        cv.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), senderId);
                        if (!TextUtils.isEmpty(senderName)) {
                            cv.put(UserProfileField.LOCAL_NAME.getValue(), senderName);
                        }

                        ChatroomMemberQueries.insertValues(resolver, cv);
                    }
                }
            }
        }
    }

    /**
     * Passes the list through unchanged unless it is empty. In that case the response's custom
     * object becomes "-1" and null is returned, which makes handleResponse stop before sorting,
     * storing or updating the paging cursor.
     */
    public final List<ChatMessageInfoEntry> filterMessages(BlueHttpTextResponseEntry httpResponseEntry, ChatMessageInfoListEntry messageInfoListEntry) {
        List<ChatMessageInfoEntry> entries = messageInfoListEntry.messages;
        if (entries.size() <= 0) {
            Logger2.logWarning("ChatMessageInfoListEntry.messages.size() is 0", TAG);
            httpResponseEntry.setCustomObject("-1");
            return null;
        }

        return entries;
    }

    /**
     * Starts from the caller's value, which handleResponse passes as 0. In a one-to-one room only,
     * it replaces that value with the sent time of the latest own message found locally, if that
     * time is positive; otherwise the input comes back unchanged. Example: input 0 and a last own
     * message sent at 500 give 500, while in a group room the result stays 0.
     */
    public final long adjustSentTime(long svrLatestTid) {
        if (chatroomType == ChatroomType.ONETOONE) {
            SSMGPB.InboxEntry entry = ChatMessageQueries.getLastMyMessageCounted(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);
            if (entry != null && entry.getSentTime() > 0) {
                svrLatestTid = entry.getSentTime();
            }
        }
        return svrLatestTid;
    }

    /**
     * Messages from other users always get 0. Own messages, and every message when userId is 0,
     * get a count from a member query keyed on the message timestamp. In a one-to-one room a zero
     * count is raised to 1 when the baseline time is at or after the message time. Example:
     * baseline 500, message at 400, query returns 0, result 1; a message at 600 stays 0.
     */
    public final int readCount(long svrLatestTid, long userId, ChatMessageInfoEntry messageInfoEntry) {
        int readCount;
        boolean isFromMe = userId == 0 || messageInfoEntry.sender == userId;
        if (isFromMe) {
            readCount = ChatroomMemberQueries.countMessagesAfter(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, messageInfoEntry.msgtmsp);
            if (chatroomType == ChatroomType.ONETOONE && readCount == 0 && svrLatestTid >= messageInfoEntry.msgtmsp) {
                Logger2.logError("afterRequest() ONETOONE only::Adjust read count", TAG);
                readCount = 1;
            }
        } else {
            readCount = 0;
        }
        return readCount;
    }

    /**
     * Stores a regular message with success status, the given read count, the server-read ack
     * state, an undefined recall state and the reactions from reactionsJson. A fresh INSERT
     * appends a key and starts a link preview lookup. When nothing was saved because the row
     * already existed, only the reaction data is refreshed, and only if the entry carries
     * reactions.
     */
    public final void insertMessage(List<MessageKey> keys,
                               ChatMessageInfoEntry entry,
                               int readCount, DisasterType disasterType) {
        Context appContext = CommonApplication.getAppContext();
        ContentResolver resolver = appContext.getContentResolver();
        // msgkey must parse as a long; a non-numeric key throws NumberFormatException here,
        // outside any catch, and the exception propagates out of handleResponse.
        ChatMessageQueries.SaveAction saveAction = MessageDbHelper.insertReceivedMessage(resolver,
                entry.msgid, Long.parseLong(entry.msgkey), clientChatroomId,
                serverChatroomId, entry.msgbody, MessageType.fromMsgType(entry.msgtype),
                entry.msgtmsp, entry.msgupdatedtmsp, entry.sender, MessageStatus.SUCCESS,
                readCount, false, BoolFlag.TRUE, -1, ReadAckState.READ_SERVER,
                RecallState.UNDEFINED, entry.mentionedUserIds, reactionsJson(entry),
                disasterType.getValue(), entry.onlyVisibleUserId, entry.originSenderId);

        if (saveAction == ChatMessageQueries.SaveAction.INSERT) {
            keys.add(MessageKey.ofMessageId(entry.msgid)
                    .setPayload(new MessageEntity2(MessageType.fromMsgType(entry.msgtype), entry.msgbody)
                            .setFallbackReceiveTime(entry.msgtmsp)
                            .setSenderId(entry.sender)
                            .setSendStatus(MessageStatus.SUCCESS)
                            .setClientChatroomId(clientChatroomId)));
            // Runs after the insert because requestOpenGraph reads the stored row back by its id.
            requestOpenGraph(entry.msgid);
        } else if (saveAction == ChatMessageQueries.SaveAction.NOTHING
                && entry.reactionCounts != null && !entry.reactionCounts.isEmpty()) {
            // Failures here, including an unparsable msgkey, are only printed, so one bad reaction
            // update does not stop the rest of the page.
            try {
                Context ctx = CommonApplication.getAppContext();
                MessageDbUpdater.updateReactionData(ctx.getContentResolver(),
                        Long.parseLong(entry.msgkey), reactionsJson(entry));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses a storage path by server message type. NOTI goes to handleNotiMessage, the listed
     * content types go straight to insertMessage, and any other type is dropped without being
     * stored.
     */
    public final void dispatchMessage(List<MessageKey> keys, Map<Long, UserInfo> usersToUpsert, ChatMessageInfoEntry entry, int readCount, SSMGPB.MsgType msgType, DisasterType disasterType) {
        switch (msgType) {
            case VCHAT: {
                // A video chat message is stored unless its body contains both "VCHATCANCEL" and
                // "isReservedVchat"; an empty body is still stored. Example: a body with only
                // "VCHATCANCEL" is stored, while one with both markers is skipped.
                if (TextUtils.isEmpty(entry.msgbody) || !(entry.msgbody.contains("VCHATCANCEL") && entry.msgbody.contains("isReservedVchat"))) {
                    insertMessage(keys, entry, readCount, disasterType);
                }
                break;
            }
            case TEXT:
            case UPDATED_APP:
            case UPDATED_ADAPTIVE_CARD:
            case UPDATED_RTF:
            case UPDATED_TEXT:
            case RTF:
            case MEDIA:
            case CUSTOM:
            case NCUSTOM:
            case APP:
            case ADAPTIVE_CARD: {
                insertMessage(keys, entry, readCount, disasterType);
                break;
            }
            case NOTI: {
                handleNotiMessage(keys, usersToUpsert, entry);
                break;
            }
        }
    }

    /**
     * Takes the user id and first text from leave, expel, deregister and lost-key notifications
     * and queues them by id. A later notification for the same id replaces the name but keeps the
     * id's original position in the LinkedHashMap.
     */
    public final void collectNotiMembers(Map<Long, UserInfo> usersToUpsert, List<ChatMessage> msgList) {
        for (ChatMessage notiMsg : msgList) {
            long userId = -1;
            String userName = null;

            switch (notiMsg.getMessageType()) {
                case DEREGISTERED: {
                    ChatMessage.DeregisteredNoti noti = (ChatMessage.DeregisteredNoti) notiMsg;
                    userId = noti.getUserId();
                    userName = noti.getText1();
                    break;
                }
                case EXPELLED: {
                    ChatMessage.ExpelledNoti msg = (ChatMessage.ExpelledNoti) notiMsg;
                    userId = msg.getUserId();
                    userName = msg.getText1();
                    break;
                }
                case LEAVE: {
                    ChatMessage.LeaveNoti noti = (ChatMessage.LeaveNoti) notiMsg;
                    userId = noti.getUserId();
                    userName = noti.getText1();
                    break;
                }
                case SECURE_KEY_LOST: {
                    ChatMessage.SecureKeyLostNoti noti = (ChatMessage.SecureKeyLostNoti) notiMsg;
                    userId = noti.getUserId();
                    userName = noti.getText1();
                    break;
                }
                case ENTER:
                    break;
            }
            // ENTER and any other type leave the id at -1, so they are never queued; neither is an
            // entry with a non-positive id or an empty name.
            if (userId > 0 && !TextUtils.isEmpty(userName)) {
                usersToUpsert.put(userId, new UserInfo(userId, userName));
            }
        }
    }

    /**
     * Uses only the first parsed notification's type to decide whether the stored row is shown.
     * The whole body is still stored as a single row, and then every parsed notification is
     * scanned for users to upsert. A null or empty list stores nothing.
     */
    public final void handleNotiMessage(List<MessageKey> keys, Map<Long, UserInfo> usersToUpsert, ChatMessageInfoEntry entry) {
        List<ChatMessage> msgList = new ChatMemberList(entry.msgbody).getMembers();
        if (msgList == null || msgList.size() == 0) {
            Logger2.logDebug("NotiEntryList is null or empty. clientChatRoomId : " + clientChatroomId, TAG);
            return;
        }

        ChatMessage firstMessage = msgList.get(0);
        BoolFlag needToShow;

        switch (firstMessage.getMessageType()) {
            case LEAVE:
            case ENTER:
            case EXPELLED:
            case DEREGISTERED:
            case SECURE_KEY_LOST:
            case CHATROOM_DESTROYED_BY_OWNER:
            case OWNER_CHANGED:
            case OWNER_CHANGED_BY_SYSTEM:
            case CHATROOM_TYPE_CHANGED_TO_GROUP:
            case CHATROOM_PROFILE_UPDATED:
            case CHATROOM_TITLE_UPDATED:
                needToShow = BoolFlag.TRUE;
                break;
            // These types are logged as unexpected but are still shown.
            case MARK_AS_UNREAD:
            case SECURE_ENTER_DESCRIPTION:
            case FAILED_TO_INVITE_MEMBERS:
                Logger2.logDebug("ForwardNotiMsgPack(), UNREACHABLE here !!, notiType:" + firstMessage.getMessageType(), TAG);
                needToShow = BoolFlag.TRUE;
                break;
            case SECURE_KEY_REFRESHED:
            case SECURE_ACCEPTED:
                needToShow = BoolFlag.FALSE;
                break;
            case SECURE_INVITED: {
                needToShow = BoolFlag.FALSE;
                break;
            }
            // Unlisted types are hidden and logged.
            default: {
                needToShow = BoolFlag.FALSE;
                Logger2.logDebug("ForwardNotiMsgPack(), undefined noti type:" + firstMessage.getMessageType(), TAG);
            }
        }

        ChatroomDatabaseEntity ctEntity = new ChatroomDatabaseEntity.Builder()
                .setMsgId(entry.msgid)
                .setClientChatroomId(clientChatroomId)
                .setServerChatroomId(serverChatroomId)
                .setContentText(entry.msgbody)
                .setMsgContentType(MessageType.fromMsgType(entry.msgtype))
                .setRecvTime(entry.msgtmsp)
                .setSenderUserId(entry.sender)
                .setMsgSendStatus(MessageStatus.SUCCESS)
                .setIsNeedToShow(needToShow)
                .build();

        // The row is stored before members are collected, and members are queued even when the
        // insert was a duplicate.
        insertNotiMessage(keys, entry, ctEntity);
        collectNotiMembers(usersToUpsert, msgList);
    }

    /**
     * Returns the server's hasmore flag when present, otherwise the supplied default.
     * handleResponse passes false, so a missing flag means there is no further page.
     */
    public final boolean hasMore(ChatMessageInfoListEntry messageInfoListEntry, boolean bHasMore) {
        if (messageInfoListEntry.hasmore != null) {
            bHasMore = messageInfoListEntry.hasmore.booleanValue();
        }
        return bHasMore;
    }

    /**
     * Sorts in place by ascending msgtmsp so that entries.get(0) becomes the oldest message.
     * Collections.sort is stable, so entries with equal timestamps keep their server order.
     */
    public final void sortByTime(List<ChatMessageInfoEntry> entries) {
        Collections.sort(entries, (lhs, rhs) -> {
            if (lhs.msgtmsp < rhs.msgtmsp) return -1;
            else if (lhs.msgtmsp == rhs.msgtmsp) return 0;
            return 1;
        });
    }

    /**
     * Posts one INSERT_DB event with all new keys for this room, even when the list is empty, but
     * only if insertToDatabase was set at construction.
     */
    public final void insertDatabase(List<MessageKey> keys) {
        if (this.insertToDatabase) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, keys));
        }
    }

    /**
     * With no messages returned, the room's oldest-message marker and the response's custom object
     * are both set to "-1", the same value a final page leaves.
     */
    public final void handleNoContent(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logDebug("No Content", TAG);

        ChannelChangedEvent properties = new ChannelChangedEvent();
        properties.setOldestMsgTid("-1");
        httpResponseEntry.setCustomObject("-1");
        ChatroomOptionUpdater.updateChatroomOptions(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, properties);
    }
    /**
     * The custom object set on the response carries the outcome. It is the oldest message key when
     * more pages exist, "-1" when there are none, and "request_error" for a failed request or a
     * null body; checkExistenceOnly leaves it unset.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpResponseEntry) {
        Logger2.logVerbose("API = /chat/messages [Response Time = ", "ApiTimeTest");
        HttpResultCode httpResultCode = httpResponseEntry.getHttpResultCode();    // no more message 이면 NO_CONTENT
        Logger2.logDebug("[MessageLoader] Response getChatMessages. clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverChatroomId + ", httpResponseEntry.getHttpResultCode():" + httpResultCode, TAG);
        if (this.checkExistenceOnly) {
            Logger2.logWarning("To check the existence of messages, this task is called.", TAG);
            return;
        }

        if (httpResultCode == HttpResultCode.NO_CONTENT) {
            handleNoContent(httpResponseEntry);
        } else  if (httpResultCode == HttpResultCode.SUCCESS){
            handleResponse(httpResponseEntry);
        }else {
            httpResponseEntry.setCustomObject("request_error");
        }
    }

    public final void handleResponse(BlueHttpTextResponseEntry httpResponseEntry) {
        ChatMessageInfoListEntry messageInfoListEntry = (ChatMessageInfoListEntry) httpResponseEntry.getHttpResponseObject();
        Logger2.logDebug("[MessageLoader] Response getChatMessages. -- entries ... " + messageInfoListEntry, TAG);

        // A null body is reported the same way as a failed request.
        if (messageInfoListEntry == null) {
            Logger2.logDebug("Http Result Entry was null, Can't update chat message", TAG);
            httpResponseEntry.setCustomObject("request_error");
            return;
        }

        boolean bHasMore = hasMore(messageInfoListEntry, false);

        // The baseline starts at 0; only a one-to-one room can raise it from the local store.
        long svrLatestTid = 0;

        svrLatestTid = adjustSentTime(svrLatestTid);
        List<ChatMessageInfoEntry> entries = filterMessages(httpResponseEntry, messageInfoListEntry);
        if (entries == null) {
            return;
        }

        // Must come before the loop and before entries.get(0) is read, since both rely on
        // oldest-first order.
        sortByTime(entries);

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        // 0 stands for no known user. readCount then treats every message as the user's own, and
        // the visibility check below skips any message restricted to a positive user id.
        long userId = 0;
        if (lifeCycleModule != null) {
            userId = lifeCycleModule.getUserId();
        }

        List<MessageKey> keys = new ArrayList<MessageKey>();
        // Keyed by user id in insertion order, so each user is upserted once, with the last name
        // seen.
        Map<Long, UserInfo> usersToUpsert = new LinkedHashMap<>();

        for (ChatMessageInfoEntry entry : entries) {
            Logger2.logWarning(StringUtils.concat("[Message]", "serverChatRoomId : ", String.valueOf(serverChatroomId), " senderId : ", String.valueOf(entry.sender), " senderName : ", "", " receiverId : ", "", " servermsgkey(tid) : ", String.valueOf(entry.msgkey), " msgId : ", String.valueOf(entry.msgid), " chatMsg : ", ChatUtils.shorten(entry.msgbody), " sentTime : ", String.valueOf(entry.msgtmsp), " msgType : ", String.valueOf(SSMGPB.MsgType.valueOf(entry.msgtype)), " msgupdatedtmsp : ", String.valueOf(entry.msgupdatedtmsp), " cpaasMsgType : ", String.valueOf(entry.cpaasMsgType), " onlyVisibleUserId : ", String.valueOf(entry.onlyVisibleUserId), " originSenderId : ", String.valueOf(entry.originSenderId)), TAG);

            // Computed before the type and visibility checks, so skipped messages still have their
            // count logged.
            int readCount = readCount(svrLatestTid, userId, entry);
            Logger2.logWarning("afterRequest() latestMessage time : " + entry.msgtmsp + " read count : " + String.valueOf(readCount), TAG);

            SSMGPB.MsgType msgType = SSMGPB.MsgType.valueOf(entry.msgtype);
            // Unknown type codes are skipped before anything is stored.
            if (msgType == null) continue;

            DisasterType disasterType = DisasterType.NONE;
            // 가시성제한을 사용하면서 타인의 가시성이 아닌 메시지는 무시하지만 그 외의 상황은 그대로 진행한다.
            if (entry.onlyVisibleUserId > 0 && entry.onlyVisibleUserId != userId) {
                continue;
            }

            // cpaasMsgType must be numeric; a non-numeric string makes parseInt throw
            // NumberFormatException out of handleResponse.
            if (entry.cpaasMsgType != null) {
                disasterType = DisasterType.fromValue(Integer.parseInt(entry.cpaasMsgType));
            }

            dispatchMessage(keys, usersToUpsert, entry, readCount, msgType, disasterType);
        }

        Context context = CommonApplication.getAppContext();
        ContentResolver resolver = context.getContentResolver();

        // Runs once after all entries, so each queued user is looked up once per page.
        ensureChatroomMembers(usersToUpsert, resolver);

        // Taken from the sorted list including skipped entries, so the cursor moves past messages
        // that were not stored.
        String oldestMsgKey = entries.get(0).msgkey;

        ChannelChangedEvent properties = new ChannelChangedEvent();
        // When the server reports no more pages, "-1" replaces the key in both the room options
        // and the response.
        properties.setOldestMsgTid(bHasMore ? oldestMsgKey:"-1");
        httpResponseEntry.setCustomObject(bHasMore ? oldestMsgKey:"-1");
        ChatroomOptionUpdater.updateChatroomOptions(CommonApplication.getAppContext().getContentResolver(), clientChatroomId, properties);

        ChatroomQueries.removeEmptyChatroom(resolver, clientChatroomId);
        insertDatabase(keys);

        // Re-read from the store after this page's rows were written, rather than taken from the
        // value cached by beforeRequest.
        ChatroomType newChatroomType = ChatroomQueries.getChatroomType(CommonApplication.getAppContext().getContentResolver(), clientChatroomId);

        ModuleManager.getInstance().getMessagingModule().requestAllowChat(null, -1, clientChatroomId, serverChatroomId, newChatroomType, false);
    }

    /**
     * Converts each reaction entry into an emoji code cast to int, a count and a mine flag, then
     * serializes the list with the shared JSON parser. Null or empty reactions, or any exception
     * during conversion, give null.
     */
    public String reactionsJson(ChatMessageInfoEntry entry) {
        try {
            if (entry.reactionCounts != null && !entry.reactionCounts.isEmpty()) {
                List<BubbleReaction> reactions = new ArrayList<>();
                for (ChatMessageInfoReactionEntry reactionEntry : entry.reactionCounts) {
                    reactions.add(new BubbleReaction((int) reactionEntry.emoji, reactionEntry.count, reactionEntry.isMine));
                }
                return GsonUtil.JSON_PARSER.toJson(reactions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Caches the room type for the response handling. A failed lookup is only logged and leaves
     * the field as it was, which is null on a new task.
     */
    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/messages [Request Time = ", "ApiTimeTest");
        try {
            Context context = CommonApplication.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            this.chatroomType = ChatroomQueries.getChatroomType(resolver, clientChatroomId);
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
        return null;
    }

    /**
     * Reads the stored message back by id. Only for TEXT messages where the picker finds a URL
     * does it ask the messaging module to fetch link preview data for that URL and message. The
     * cursor is closed in finally on every path.
     */
    public void requestOpenGraph(long mId) {
        Cursor cursor = null;
        try {
            Context context = CommonApplication.getAppContext();
            ContentResolver contentResolver = context.getContentResolver();
            cursor = ChatMessageQueries.getChatMessageById(contentResolver, mId);

            if (cursor != null && cursor.moveToFirst()) {

                MessageType msgType = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue())));
                String message = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
                if (msgType == MessageType.TEXT) {
                    String pick = StringUtils.pickUrl(message);

                    ChatroomService4 service = ModuleManager.getInstance().getMessagingModule();
                    if (service != null) {
                        if (pick != null && !TextUtils.isEmpty(pick)) {
                            Log.e("Opengraph", "[GCMT] requestGetOpenGraphData - mId : " + mId + ", pick : " + pick);

                            service.requestGetOpenGraphFromHtmlWorker(pick, mId, clientChatroomId);
                        }
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
