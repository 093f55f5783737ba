/*
 * Turns incoming chat-server events into local database changes and event-bus posts. These events
 * are ordinary and secure messages, read watermarks, recalls, notice messages, voice-chat signals,
 * welcome messages and important-message controls. Each public static method resolves a server
 * room id to a client chatroom id through the application's ContentResolver, writes or updates
 * message rows, then posts MessagingEvents so listeners refresh. The FlagWithTimestamp results
 * pair a success flag with that client chatroom id. The short wrapper methods pass a zero client
 * room id and fixed flags to the full handlers, and no state is kept between calls apart from the
 * one preference written when a room is missing.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.DisasterType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;
import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static handlers; every method reaches storage, modules and the event bus
 * through singletons and the application context.
 */
public class ReceivedMessageProcessor {
    public static final String TAG = "n55";

    /**
     * True when the messaging module maps the server room id to no positive client chatroom id, so
     * both 0 and negative results count as missing.
     */
    public static boolean isChatRoomMissing(long serverRoomId) {
        return ModuleManager.getInstance().getMessagingModule().getClientChatRoomIdOfChatRoom(serverRoomId, true) <= 0L;
    }

    /**
     * When the room is missing, rewinds the stored last fetch time for chat-list info to midnight
     * at the start of the previous day and posts a CREATE_OPENCHAT event; when the room exists
     * nothing happens.
     */
    public static void requestOpenChatCreation(long serverRoomId) {
        if (isChatRoomMissing(serverRoomId)) {
            Calendar calendar = Calendar.getInstance();
            // Calendar field 5 is DATE; lenient Calendar normalisation turns day 1 minus one into
            // the last day of the previous month.
            calendar.set(5, calendar.get(5) - 1);
            // Fields 11 to 14 (hour of day, minute, second, millisecond) are zeroed, so a call at
            // 15:30 on day D stores 00:00:00.000 of day D-1.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            PolicyManager.getInstance().putValue(PreferenceKey.GET_CHAT_LIST_INFO_LAST_TIME, calendar.getTimeInMillis());
            MessagingEvents.getSharedHelper().post(new MessagingEvents.OpenChatEvent(MessagingEvents.OpenChatEvent.OpenChatType.CREATE_OPENCHAT));
        }
    }

    /**
     * Client room id 0 makes processWatermark look the room up itself, and isUnread true lets it
     * post its events.
     */
    public static FlagWithTimestamp processWatermarkDefault(long serverRoomId, long senderId, long watermarkKey, ChatroomType roomType, long sentTime) {
        return processWatermark(0L, serverRoomId, senderId, watermarkKey, roomType, sentTime, true);
    }

    /**
     * Client room id 0 forces a room lookup inside processRecall, and isUnread true makes it post
     * the message and chatroom events.
     */
    public static FlagWithTimestamp processRecallWithoutRoom(long serverRoomId, long senderId, long receiverId, SSMGPB.ChatType chatType, long messageId, boolean isReserved) {
        return processRecall(0L, serverRoomId, senderId, receiverId, chatType, messageId, true, isReserved);
    }

    /**
     * notType 0 skips the secure-invite shortcut, which needs notType 1, and isUnread false is
     * passed along.
     */
    public static FlagWithTimestamp processNotiMessageDefault(long serverRoomId, long senderId, String senderName, long receiverId, SSMGPB.ChatType chatType, long messageId, String messageText, long sentTime, SSMGPB.MsgType msgType, long onlyVisibleUserId) {
        return processNotiMessage(serverRoomId, senderId, senderName, receiverId, chatType, messageId, messageText, sentTime, msgType, 0, false, onlyVisibleUserId);
    }

    /**
     * Stores a welcome message in the PA chatroom that has the sender as a member, prunes older
     * welcome messages, updates the room's last message and posts events. It returns false with id
     * 0 when no room matches, and false with the room id when the JSON cannot be parsed or the
     * insert reports EXCEPTION. Otherwise it returns true together with whether the room is
     * currently shown.
     */
    public static FlagWithTimestamp processControlWelcomeMsg(long serverRoomId, long senderId, long receiverId, String messageText, long sentTime, SSMGPB.MsgType msgType, long onlyVisibleUserId, long originalSenderId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(StringUtils.concatNonNull("[WelcomeMessage-processControlWelcomeMsgEvent]", "serverChatRoomId : ", String.valueOf(serverRoomId), " senderId : ", String.valueOf(senderId), " receiverId : ", String.valueOf(receiverId), " chatMsg : ", ChatUtils.shorten(messageText), " sentTime : ", String.valueOf(sentTime), " msgType : ", msgType.toString(), " onlyVisibleUserId : ", String.valueOf(onlyVisibleUserId), " originalSenderId : ", String.valueOf(originalSenderId)), TAG);
        }
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        long clientChatroomId;
        Cursor cursor = null;
        try {
            // The cursor is closed in the finally block, so the early return for a missing room
            // still releases it.
            cursor = ChatroomQueries.queryMemberCursor(contentResolver, ChatroomType.PA_CHATROOM, senderId, serverRoomId, sentTime);
            if (cursor == null || cursor.getCount() == 0) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logError("Fail to find the chat room", TAG);
                }
                return new FlagWithTimestamp(false, 0L);
            }
            cursor.moveToFirst();
            // Only the first matching row is used when several rooms match.
            clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        String welcomeParams;
        long orgMsgId;
        try {
            // Each element needs a "contents" string that itself parses as JSON with "msgId" and
            // "welcomeParams". With several elements the last one's values win, and an empty array
            // leaves orgMsgId 0 and welcomeParams "".
            JSONArray jsonList = new JSONArray(messageText);
            welcomeParams = "";
            orgMsgId = 0L;
            for (int i = 0; i < jsonList.length(); i++) {
                String contents = jsonList.getJSONObject(i).getString("contents");
                JSONObject jsonData = new JSONObject(contents);
                orgMsgId = jsonData.getLong("msgId");
                welcomeParams = jsonData.getString("welcomeParams");
            }
        } catch (JSONException e) {
            Logger2.logError("processControlWelcomeMsgEvent - JSONException " + e.getMessage(), TAG);
            // A missing key or malformed text lands here after the room was found, so the real
            // client id is returned with false.
            return new FlagWithTimestamp(false, clientChatroomId);
        }
        // The logged details go through AesCipherUtil.encrypt before being written to the log.
        Logger2.logError("processControlWelcomeMsgEvent -- WELCOME_MESSAGE_RECEIVE : [[[[[[[[[" + AesCipherUtil.encrypt("orgMsgId=" + orgMsgId + ", orgMsg=" + welcomeParams + ", sentTime=" + sentTime) + "]]]]]]]]]", TAG);
        // The row is typed WELCOME, uses sentTime as receive time, and records originalSenderId as
        // the forwarder.
        ChatroomDatabaseEntity databaseEntity = new ChatroomDatabaseEntity.Builder().setMsgId(orgMsgId).setClientChatroomId(clientChatroomId).setServerChatroomId(serverRoomId).setContentText(welcomeParams).setMsgContentType(MessageType.WELCOME).setRecvTime(sentTime).setSenderUserId(senderId).setMsgSendStatus(MessageStatus.SUCCESS).setOnlyVisibleUserId(onlyVisibleUserId).setForwardedById(originalSenderId).build();
        ChatMessageQueries.SaveAction insertResult = MessageDbHelper.insertReceivedMessageEntity(CommonApplication.getAppContext().getContentResolver(), databaseEntity);
        // EXCEPTION aborts before any pruning, last-message update or event, so listeners are not
        // told about a row that failed to save.
        if (insertResult == ChatMessageQueries.SaveAction.EXCEPTION) {
            Logger2.logError("When it insert a message, exception was occured", TAG);
            return new FlagWithTimestamp(false, clientChatroomId);
        }
        boolean isShown;
        // Shown state is only read for a fresh INSERT. Any other non-exception result leaves
        // isShown false, which also blocks the read-ack update below.
        if (insertResult == ChatMessageQueries.SaveAction.INSERT) {
            Logger2.logError("notificationModule.isChatRoomIsShown(clientChatRoomId) :" + notificationModule.isChatRoomIsShown(clientChatroomId), TAG);
            isShown = notificationModule.isChatRoomIsShown(clientChatroomId);
        } else {
            isShown = false;
        }
        // If the messaging module is absent, pruning is skipped but the rest of the flow
        // continues.
        ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
        if (messagingModule != null) {
            Calendar calendar = Calendar.getInstance();
            // Minute, second and millisecond are zeroed, so at 14:37:12 the cutoff is
            // 14:00:00.000.
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            long cutoffTime = calendar.getTimeInMillis();
            // Welcome messages received before the start of the current hour are removed
            try (Cursor lastWelcomeMessage = messagingModule.getLastWelcomeMessage(CommonApplication.getAppContext().getContentResolver(), clientChatroomId)) {
                // A null or empty cursor skips the loop, and try-with-resources closes a non-null
                // cursor either way.
                if (lastWelcomeMessage != null && lastWelcomeMessage.getCount() > 0 && lastWelcomeMessage.moveToFirst()) {
                    do {
                        long sender = lastWelcomeMessage.getLong(lastWelcomeMessage.getColumnIndex(ChatMessageKey.SENDER.getValue()));
                        long welcomeMsgId = lastWelcomeMessage.getLong(lastWelcomeMessage.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
                        long receiveTime = lastWelcomeMessage.getLong(lastWelcomeMessage.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                        // With cutoff 14:00, a welcome message received at 13:59 is deleted and
                        // one at 14:05 is kept; the check runs on every returned row, including
                        // the message just inserted, whose receive time is sentTime.
                        if (cutoffTime > receiveTime) {
                            MessageDataManager.deleteSenderMessage(CommonApplication.getAppContext().getContentResolver(), sender, welcomeMsgId);
                            Logger2.logDebug("Welcome message deleted : " + welcomeMsgId + ", st :" + receiveTime, TAG);
                        }
                    } while (lastWelcomeMessage.moveToNext());
                }
            }
        }
        MessageStatus sendStatus = MessageStatus.SUCCESS;
        // The chatroom UPDATE_DB event is posted only when updateLastMessageId reports that the
        // room row changed.
        if (ChatNotiHandler.updateLastMessageId(contentResolver, clientChatroomId, orgMsgId, sentTime, insertResult, sendStatus, onlyVisibleUserId)) {
            Log.e("EventBus", "EventBus >>>> [RMPH] ChatroomChanged : UPDATE_DB");
            Logger2.logError(" <CR>EventBus:ChatMessageChanged UPDATE_DB", TAG);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB, ChatroomEntity.fromClientId(clientChatroomId)));
        }
        // Because isShown can only be true after an INSERT, this marks the message READ_SERVER
        // only for a freshly inserted welcome in a room that is on screen.
        if (insertResult != ChatMessageQueries.SaveAction.NOTHING && isShown) {
            MessageDbUpdater.updateReadAck(contentResolver, senderId, orgMsgId, ReadAckState.READ_SERVER);
        }
        // Two INSERT_DB events follow for the same message id: the first has a SYSTEM-typed
        // payload, and the second is typed from msgType and carries the raw JSON text.
        MessagingEvents.MessageEvent.MessageDbAction messageDbAction = MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB;
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(messageDbAction, clientChatroomId, MessageKey.ofMessageId(orgMsgId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(MessageType.SYSTEM).setSendStatus(sendStatus).setFallbackReceiveTime(sentTime).setSenderId(senderId))));
        MessageKey messageKey = MessageKey.ofMessageId(orgMsgId);
        messageKey.setPayload(new MessageEntity2(MessageType.fromMsgType(msgType.getNumber()), messageText).setFallbackReceiveTime(sentTime).setSenderId(senderId).setSendStatus(sendStatus).setClientChatroomId(clientChatroomId));
        MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(messageDbAction, clientChatroomId, messageKey));
        // The third argument reports the shown state computed above.
        return new FlagWithTimestamp(true, clientChatroomId, isShown);
    }

    /**
     * Main handler for a received chat message. It resolves the room, picks the status and
     * timestamp, decrypts secure payloads, and inserts or upserts the row depending on msgType.
     * Everything else, including unread handling and notifications, is handed to
     * ChatNotiHandler.processReceivedMessage with the save result. It returns false before that
     * handover when no room is found, when the security module is missing for a secure chat, or
     * when saving reports EXCEPTION.
     */
    public static FlagWithTimestamp processMessage4(long serverRoomId, long senderId, String senderName, long receiverId, SSMGPB.ChatType chatType, long serverMsgKey, long messageId, String messageText, byte[] messageBytes, long sentTime, long reservedTime, long updatedTime, SSMGPB.MsgType msgType, boolean isReserved, boolean isActive, boolean isUnread, List<Long> mentionedIds, DisasterType disasterType, long onlyVisibleUserId, long originalSenderId) {
        String text;
        String decryptedMsg;
        // The timestamp starts as reservedTime and is replaced by sentTime further down when
        // nothing is reserved.
        long timestamp = reservedTime;
        Logger2.logWarning(StringUtils.concatNonNull("[Message]", "serverChatRoomId : ", String.valueOf(serverRoomId), " senderId : ", String.valueOf(senderId), " senderName : ", senderName, " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(), " msgId : ", String.valueOf(messageId), " serverMsgKey ", String.valueOf(serverMsgKey), " chatMsg : ", ChatUtils.shorten(messageText), " sentTime : ", String.valueOf(sentTime), " reservedTime : ", String.valueOf(timestamp), " updatedTime : ", String.valueOf(updatedTime), " msgType : ", msgType.toString(), " isActive : ", String.valueOf(isActive), " mentionedIds : ", mentionedIds, " msgCpaasMsgType: ", disasterType, " onlyVisibleUserId: ", Long.valueOf(onlyVisibleUserId), " originalSenderId: ", Long.valueOf(originalSenderId)), TAG);
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // For a mirror message the display text is empty and receiverId is kept. Otherwise
        // receiverId is replaced by senderId and senderName becomes the text, so the room lookup
        // below always uses the other party.
        boolean isMirror = ChatNotiHandler.isMirrorMessage(senderId);
        if (isMirror) {
            text = "";
        } else {
            receiverId = senderId;
            text = senderName;
        }
        ChatroomType chatRoomType = ChatNotiHandler.toChatroomType(chatType, isMirror);
        // loadChatroom fills the client id, title, status and option list used further down; a
        // not-found result returns before anything is written.
        ChatNotiHandler.ChatroomInfo receivedMessageChatRoomInfoFromMessage = new ChatNotiHandler.ChatroomInfo(serverRoomId, sentTime, receiverId, chatRoomType).loadChatroom();
        if (receivedMessageChatRoomInfoFromMessage.isNotFound()) {
            return new FlagWithTimestamp(false, receivedMessageChatRoomInfoFromMessage.getClientChatroomId());
        }
        long clientChatroomId = receivedMessageChatRoomInfoFromMessage.getClientChatroomId();
        String titleName = receivedMessageChatRoomInfoFromMessage.getTitleName();
        ChatroomStatus chatRoomStatus = receivedMessageChatRoomInfoFromMessage.getStatus();
        String optionStr = receivedMessageChatRoomInfoFromMessage.getOptionList();
        // The message event action is fixed to UPDATE_DB here and only passed on to
        // processReceivedMessage.
        MessagingEvents.MessageEvent.MessageDbAction messageDbAction = MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB;
        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        MessageStatus chatroomState = MessageStatus.SUCCESS;
        // Example: reservedTime 0 and sentTime 1000 give timestamp 1000 with SUCCESS; reservedTime
        // 5000 keeps timestamp 5000 with RESERVED.
        if (timestamp > 0L) {
            chatroomState = MessageStatus.RESERVED;
        } else {
            timestamp = sentTime;
        }
        if (chatType == SSMGPB.ChatType.SECURE) {
            ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
            // Without a security module a secure message is dropped before any row is written.
            if (securityModule == null) {
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            // An empty secure payload is stored as the placeholder "..." and flagged as reserved.
            if (messageBytes == null || messageBytes.length == 0) {
                Logger2.logDebug("processMessage(), sMsgByte is empty", TAG);
                decryptedMsg = "...";
                isReserved = true;
            } else {
                decryptedMsg = securityModule.getDecryptedMsg(clientChatroomId, senderId, messageBytes);
                if (TextUtils.isEmpty(decryptedMsg)) {
                    // Keep the undecryptable payload as Base64 so it can be decrypted later
                    decryptedMsg = Base64.encodeToString(messageBytes, 2);
                    chatroomState = MessageStatus.ENCRYPTED;
                    Logger2.logDebug("processMessage(), insert raw message in pending status, chatroom stats:" + chatRoomStatus + ", messageId:" + messageId + ", msg:" + ChatUtils.shorten(decryptedMsg), TAG);
                    isReserved = true;
                }
            }
        } else {
            // Non-secure chats use messageText as is, and messageBytes is ignored.
            decryptedMsg = messageText;
        }
        // NOTHING is passed into insertCustomMessage as the starting save result for the custom
        // path.
        ChatMessageQueries.SaveAction upsertResult = ChatMessageQueries.SaveAction.NOTHING;
        ChatMessageQueries.SaveAction upsertResult2;
        if (msgType == SSMGPB.MsgType.CUSTOM) {
            upsertResult2 = ChatNotiHandler.insertCustomMessage(serverRoomId, senderId, messageId, decryptedMsg, timestamp, msgType, isReserved, mentionedIds, disasterType, resolver, clientChatroomId, chatroomState, onlyVisibleUserId, originalSenderId, upsertResult);
        } else {
            if (msgType == SSMGPB.MsgType.UPDATED_TEXT) {
                // Edited text goes through upsertChatMessage, so an existing row can be replaced
                // instead of inserting a duplicate.
                upsertResult2 = MessageDbUpdater.upsertChatMessage(resolver, ChatNotiHandler.buildChatroomEntity(serverRoomId, senderId, serverMsgKey, messageId, decryptedMsg, timestamp, updatedTime, msgType, isReserved, mentionedIds, disasterType, clientChatroomId, chatroomState, onlyVisibleUserId, originalSenderId));
            } else if (msgType == SSMGPB.MsgType.UPDATED_ADAPTIVE_CARD || msgType == SSMGPB.MsgType.UPDATED_APP) {
                // Updated cards keep the receive time of the original message
                try (Cursor cursor = resolver.query(ChatMessageUris.baseUri, null, ChatMessageKey.SERVER_MSY_KEY + " = ?", new String[]{String.valueOf(serverMsgKey)}, null)) {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        timestamp = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                upsertResult2 = MessageDbUpdater.upsertChatMessage(resolver, ChatNotiHandler.buildChatroomEntity(serverRoomId, senderId, serverMsgKey, messageId, decryptedMsg, timestamp, updatedTime, msgType, isReserved, mentionedIds, disasterType, clientChatroomId, chatroomState, onlyVisibleUserId, originalSenderId));
            } else {
                // Every other message type takes the plain insert path.
                upsertResult2 = MessageDbHelper.insertReceivedMessageEntity(resolver, ChatNotiHandler.buildChatroomEntity(serverRoomId, senderId, serverMsgKey, messageId, decryptedMsg, timestamp, updatedTime, msgType, isReserved, mentionedIds, disasterType, clientChatroomId, chatroomState, onlyVisibleUserId, originalSenderId));
            }
        }
        // Only EXCEPTION aborts; NOTHING and other results still go on to event and notification
        // handling.
        if (upsertResult2 == ChatMessageQueries.SaveAction.EXCEPTION) {
            Logger2.logError("When it insert a message, exception was occured", TAG);
            return new FlagWithTimestamp(false, clientChatroomId);
        }
        // The handover gets the display text chosen above, the possibly decrypted body, the final
        // timestamp and the save result, which together decide what listeners and notifications
        // see.
        return ChatNotiHandler.processReceivedMessage(serverRoomId, senderId, text, chatType, messageId, decryptedMsg, timestamp, msgType, isActive, isUnread, disasterType, resolver, receiverId, isMirror, chatRoomType, clientChatroomId, titleName, optionStr, messageDbAction, notificationModule, chatroomState, upsertResult2, mentionedIds, onlyVisibleUserId);
    }

    /**
     * Applies a read watermark. When the sender is not a mirror, the watermark is stored for that
     * member. For a mirror, messages up to sentTime are marked READ_SERVER, room options are
     * refreshed, and the room's notifications are cleared.
     */
    public static FlagWithTimestamp processWatermark(long clientChatRoomId, long serverRoomId, long senderId, long watermarkKey, ChatroomType roomType, long sentTime, boolean isUnread) {
        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        Logger2.logWarning(StringUtils.concatNonNull("[Watermark]", "serverChatRoomId : ", String.valueOf(serverRoomId), "receiverId : ", String.valueOf(senderId), "msgId : ", String.valueOf(watermarkKey), "sentTime : ", String.valueOf(sentTime)), TAG);
        boolean isMirror = ChatNotiHandler.isMirrorMessage(senderId);
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // The lookup only runs when the caller passed 0; if it also yields 0, the method returns
        // false with 0 and changes nothing.
        if (clientChatRoomId == 0L && (clientChatRoomId = ChatroomQueries.findClientChatroomId(resolver, serverRoomId, true)) == 0L) {
            Logger2.logDebug("Fail to find the chatroom", TAG);
            return new FlagWithTimestamp(false, clientChatRoomId);
        }
        // Default action for listeners is a read-count refresh; the mirror branch switches it to a
        // full UPDATE_DB.
        MessagingEvents.MessageEvent.MessageDbAction messageDbAction = MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB_MSG_READ_COUNT;
        if (!isMirror) {
            ChatroomMemberQueries.updateReadWatermarkDirect(resolver, clientChatRoomId, senderId, roomType, sentTime, watermarkKey);
        } else {
            MessageDbUpdater.updateReadAckBeforeTime(resolver, clientChatRoomId, sentTime, ReadAckState.READ_SERVER);
            ChatroomOptionUpdater.refreshOptions(resolver, clientChatRoomId);
            // The unread-count chatroom event is posted only when isUnread is true, while the
            // database and notification changes happen regardless.
            if (isUnread) {
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT, ChatroomEntity.fromClientId(clientChatRoomId).setServerChatroomId(serverRoomId)));
            }
            // Three separate clears run for the same room: the notification panel, chatroom
            // notifications and message notifications.
            ChatNotiHandler.clearNotiAndUpdatePanel(clientChatRoomId, notificationModule);
            ChatNotiHandler.clearChatroomNotifications(clientChatRoomId);
            ChatNotiHandler.clearMessageNotifications(clientChatRoomId);
            messageDbAction = MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB;
        }
        // The message event uses the watermark key as its message id and is also gated by
        // isUnread.
        if (isUnread) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(messageDbAction, clientChatRoomId, MessageKey.ofMessageId(watermarkKey)));
        }
        return new FlagWithTimestamp(true, clientChatRoomId);
    }

    /**
     * Handles a recalled message. When the sender is not a mirror, or the message was reserved,
     * its media files and row are deleted, the room is refreshed, and DELETE_DB is posted. A
     * mirror recall of a non-reserved message is only marked RECALL_SUCCESS. Both paths then
     * delete by message id, request a database refresh, and run the vacuum policy.
     */
    public static FlagWithTimestamp processRecall(long clientChatRoomId, long serverRoomId, long senderId, long receiverId, SSMGPB.ChatType chatType, long messageId, boolean isUnread, boolean isReserved) {
        Logger2.logWarning(StringUtils.concatNonNull("[Recall]", "serverChatRoomId : ", String.valueOf(serverRoomId), ", senderId : ", String.valueOf(senderId), ", receiverId : ", String.valueOf(receiverId), ", chatType : ", chatType.toString(), ", msgId : ", String.valueOf(messageId), ", isReserved : ", Boolean.valueOf(isReserved)), TAG);
        boolean isMirror = ChatNotiHandler.isMirrorMessage(senderId);
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // A passed 0 triggers the room lookup; a 0 result returns false before any deletion.
        if (clientChatRoomId == 0L) {
            clientChatRoomId = ChatroomQueries.findClientChatroomId(resolver, serverRoomId, true);
            if (clientChatRoomId == 0L) {
                Logger2.logDebug("Fail to find the chatroom", TAG);
                return new FlagWithTimestamp(false, clientChatRoomId);
            }
        }
        MessagingEvents.MessageEvent.MessageDbAction messageDbAction = MessagingEvents.MessageEvent.MessageDbAction.UPDATE_DB;
        MessagingEvents.ChatroomEvent.ChatroomDbAction roomAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB;
        if (!isMirror || isReserved) {
            Logger2.logWarning("message recalled", TAG);
            // The message row is read before it is deleted so its content can still give the media
            // file name.
            try (Cursor cursor = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), messageId)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String fileName = MediaMessageHelper.getFileName(cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue())));
                    if (fileName != null) {
                        // Non-digit characters are stripped from the name without extension; for
                        // example, "clip_98a7" becomes "987".
                        MessengerStorage.deleteMediaFiles(clientChatRoomId, MediaMessageHelper.getFileNameWithoutExtension(fileName).replaceAll("[^0-9]", ""), messageId, false);
                    } else {
                        Logger2.logError("fail to get media information of Recallchatmessage", TAG);
                        // When no file name can be derived, media deletion still runs with a null
                        // name.
                        MessengerStorage.deleteMediaFiles(clientChatRoomId, null, messageId, false);
                    }
                } else {
                    Logger2.logError("fail to get cursor information of Recallchatmessage", TAG);
                }
            }
            MessageDataManager.deleteMessageAndUpdateRoom(resolver, clientChatRoomId, new TimeRange(senderId, messageId));
            // A last-message time of 0 or less means the recall emptied the room, so everything
            // before now is marked read, the unread count is reset, and the room event becomes
            // UPDATE_DB_UNREAD_COUNT.
            if (ChatroomQueries.getLastMessageTime(resolver, clientChatRoomId) <= 0L) {
                Logger2.logWarning("after recall empty room", TAG);
                MessageDbUpdater.updateReadAckBeforeTime(resolver, clientChatRoomId, System.currentTimeMillis(), ReadAckState.READ_SERVER);
                ChatroomQueries.resetUnreadMessageCount(resolver, clientChatRoomId);
                roomAction = MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_UNREAD_COUNT;
            } else {
                ChatroomOptionUpdater.refreshOptions(resolver, clientChatRoomId);
            }
            // Listeners are told the message was deleted rather than updated.
            messageDbAction = MessagingEvents.MessageEvent.MessageDbAction.DELETE_DB;
            NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
            // The quick panel is only updated when the room is not currently shown.
            if (!notificationModule.isChatRoomIsShown(clientChatRoomId)) {
                notificationModule.updateQuickPannel(false, clientChatRoomId);
            }
        } else {
            MessageDbUpdater.markRecalled(resolver, senderId, messageId, RecallState.RECALL_SUCCESS);
        }
        // Runs on both paths, after any room bookkeeping above.
        MessageDataManager.deleteMessageById(resolver, messageId);
        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
        // Message and chatroom events are posted only when isUnread; the refresh event above is
        // always posted.
        if (isUnread) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(messageDbAction, clientChatRoomId, MessageKey.ofMessageId(messageId)));
            Log.e("EventBus", "EventBus >>>> [FNMP] ChatroomChanged 9 : " + roomAction);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(roomAction, ChatroomEntity.fromClientId(clientChatRoomId).setServerChatroomId(serverRoomId)));
        }
        try {
            // A failure in the vacuum step is logged and does not change the success result.
            MessageDataManager.loadVacuumPolicy(0);
        } catch (Exception e) {
            Logger2.logError("Vacuum Exception", TAG);
        }
        return new FlagWithTimestamp(true, clientChatRoomId);
    }

    /**
     * Marks a reserved message as failed when the notice payload's first element is
     * RESERVE_CHATREQUEST_FAIL. If no room row is found, the client id stays 0 and processing
     * continues with it.
     */
    public static FlagWithTimestamp processReserveFailNoti(long serverRoomId, long senderId, long receiverId, SSMGPB.ChatType chatType, long messageId, String messageText, long sentTime, SSMGPB.MsgType msgType) {
        Logger2.logWarning(StringUtils.concatNonNull("[NotiMessage-processReserveFailNoti]", "serverChatRoomId : ", String.valueOf(serverRoomId), " senderId : ", String.valueOf(senderId), " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(), " msgId : ", String.valueOf(messageId), " chatMsg : ", ChatUtils.shorten(messageText), " sentTime : ", String.valueOf(sentTime), " msgType : ", msgType.toString()), TAG);
        // BROADCAST_SINGLE is looked up as BROADCAST_SINGLE_R; other chat types map directly
        // through fromCode.
        ChatroomType chatroomType = ChatroomType.fromCode(chatType.getNumber());
        if (chatroomType == ChatroomType.BROADCAST_SINGLE) {
            chatroomType = ChatroomType.BROADCAST_SINGLE_R;
        }
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        long clientChatroomId = 0L;
        String optionStr = null;
        Cursor cursor = null;
        try {
            cursor = ChatroomQueries.getChatroomCursor(contentResolver, serverRoomId, chatroomType, true);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                optionStr = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
            }
            MessagingResultCode chatFailCode = MessagingResultCode.UNDETERMINED;
            if (optionStr != null && !TextUtils.isEmpty(optionStr)) {
                Logger2.logWarning(StringUtils.concatNonNull("ClientChatRoomId : ", String.valueOf(clientChatroomId), "optionStr : ", optionStr), TAG);
                new ChannelChangedEvent(optionStr);
            }
            // ChatMemberList parses the notice text; a null or empty list returns false.
            List<ChatMessage> chatMemberList = new ChatMemberList(messageText).getMembers();
            if (chatMemberList == null || chatMemberList.size() == 0) {
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            // Only the first element is checked for the failure type; later elements are filtered
            // one by one in the loop.
            if (chatMemberList.get(0).getMessageType() != ChatMessage.ChatMessageType.RESERVE_CHATREQUEST_FAIL) {
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            for (ChatMessage chatMsg : chatMemberList) {
                ChatMessage.ChatMessageType type = chatMsg.getMessageType();
                Logger2.logDebug(" -- rmph, process noti element:" + chatMsg, TAG + ", schat");
                // Each failure element runs the update for the same messageId, and the
                // failure-status event is posted only when the update result is not -1; two
                // failure elements mean two updates and two events.
                if (type == ChatMessage.ChatMessageType.RESERVE_CHATREQUEST_FAIL && MessageDbUpdater.markReservedAsRfailed(contentResolver, clientChatroomId, messageId) != -1) {
                    MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.UPDATE_RESERVED_MSG_FAIL_STATUS, clientChatroomId, MessageKey.ofMessageId(messageId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(MessageType.SYSTEM).setSendStatus(MessageStatus.SUCCESS).setFallbackReceiveTime(sentTime).setSenderId(senderId).setText(messageText))));
                }
            }
        } finally {
            // Closing in finally also covers the early returns inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return new FlagWithTimestamp(true, clientChatroomId);
    }

    /**
     * Stores a system notice message and delegates its side effects to
     * ChatNotiHandler.processNotiMessages. The room comes from ReceivedMessageChatRoomLoader, and
     * notType 1 takes the secure-invite path before the text is parsed.
     */
    public static FlagWithTimestamp processNotiMessage(long serverRoomId, long senderId, String senderName, long receiverId, SSMGPB.ChatType chatType, long messageId, String messageText, long sentTime, SSMGPB.MsgType msgType, int notType, boolean isUnread, long onlyVisibleUserId) {
        Logger2.logWarning(StringUtils.concatNonNull("[NotiMessage]", "serverChatRoomId : ", String.valueOf(serverRoomId), " senderId : ", String.valueOf(senderId), " senderName : ", senderName, " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(), " msgId : ", String.valueOf(messageId), " chatMsg : ", ChatUtils.shorten(messageText), " sentTime : ", String.valueOf(sentTime), " msgType : ", msgType.toString(), " notiType : ", String.valueOf(notType), " needToUpdate : ", String.valueOf(isUnread), " onlyVisibleUserId : ", String.valueOf(onlyVisibleUserId)), TAG);
        boolean isMirror = ChatNotiHandler.isMirrorMessage(senderId);
        ChatroomType chatroomType = ChatNotiHandler.toChatroomType(chatType, isMirror);
        // The loader supplies the room id, a type code, an option flag and a result code, all of
        // which are passed on.
        ReceivedMessageChatRoomLoader receivedMessageChatRoomLoader = new ReceivedMessageChatRoomLoader(serverRoomId, chatroomType).loadFromCursor();
        long clientChatroomId = receivedMessageChatRoomLoader.getChatRoomId();
        int chatTypeCode = receivedMessageChatRoomLoader.getTypeCode();
        boolean chatTypeFlag = receivedMessageChatRoomLoader.isOptionFlag();
        MessagingResultCode chatFailCode = receivedMessageChatRoomLoader.getRoomType();
        // The secure-invite shortcut returns before any message row is inserted.
        if (notType == 1) {
            Logger2.logDebug(" -- ReceivedMsgProcess, secure invited without data", TAG + ", schat");
            return ChatNotiHandler.processSecureInvited(serverRoomId, senderId, senderName, chatType, messageId, sentTime, clientChatroomId, chatFailCode);
        }
        List<ChatMessage> chatMemberList = new ChatMemberList(messageText).getMembers();
        if (chatMemberList == null || chatMemberList.size() == 0) {
            return new FlagWithTimestamp(false, clientChatroomId);
        }
        ChatMessage firstElement = chatMemberList.get(0);
        ChatMessage.ChatMessageType type = firstElement.getMessageType();
        // When isNotiProcessable holds and the room id is 0 or negative, the notice is dropped
        // without inserting.
        if (ChatNotiHandler.isNotiProcessable(firstElement, type) && clientChatroomId <= 0L) {
            Logger2.logDebug(" rmph, return only When chatroom is exist but ClientChatroomId is invalid, chatType:" + chatType + ", clientChatroomId:" + clientChatroomId + ", serverChatroomId:" + serverRoomId + ", msgId:" + messageId + ", first element:" + firstElement, TAG);
            return new FlagWithTimestamp(false, clientChatroomId);
        }
        // The row's sub type code comes from the first element's type, and its visibility from
        // getForwardType using receiverId.
        ChatroomDatabaseEntity databaseEntity = new ChatroomDatabaseEntity.Builder().setMsgId(messageId).setClientChatroomId(clientChatroomId).setServerChatroomId(serverRoomId).setContentText(messageText).setMsgContentType(MessageType.fromMsgType(msgType.getNumber())).setRecvTime(sentTime).setSenderUserId(senderId).setMsgSendStatus(MessageStatus.SUCCESS).setIsNeedToShow(ChatNotiHandler.getForwardType(firstElement, type, receiverId)).setSubTypeCode(type.getNumber()).setOnlyVisibleUserId(onlyVisibleUserId).build();
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatMessageQueries.SaveAction insertResult = MessageDbHelper.insertReceivedMessageEntity(contentResolver, databaseEntity);
        // The insert result is only checked when a room exists; with no room the insert is still
        // attempted and processing continues to processNotiMessages.
        if (clientChatroomId > 0L) {
            // Any result other than INSERT, including NOTHING for an existing row, returns false
            // and skips the INSERT_DB event.
            if (insertResult != ChatMessageQueries.SaveAction.INSERT) {
                Logger2.logDebug("When it insert a message, exception was occured, insertResult:" + insertResult, TAG);
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.INSERT_DB, clientChatroomId, MessageKey.ofMessageId(messageId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(MessageType.SYSTEM).setSendStatus(MessageStatus.SUCCESS).setFallbackReceiveTime(sentTime).setSenderId(senderId).setText(messageText))));
        }
        return ChatNotiHandler.processNotiMessages(serverRoomId, senderId, chatType, messageId, sentTime, notType, isMirror, chatroomType, contentResolver, clientChatroomId, chatTypeCode, chatTypeFlag, chatFailCode, chatMemberList);
    }

    /**
     * Handles voice-chat signals for a room. It records the vchat status, starts the intent's
     * service, and may add or rename the other party's member row, update the group alert, and
     * post a title change. It returns false with 0 when no room matches; otherwise it returns
     * true.
     */
    public static FlagWithTimestamp processVChatMessage(long serverRoomId, long senderId, String senderName, long receiverId, SSMGPB.ChatType chatType, long messageId, String messageText, byte[] messageBytes, long sentTime, SSMGPB.MsgType msgType, boolean isReserved, boolean isActive, boolean isUnread, String vchatType, Intent intent) {
        Logger2.logError("[SFMS_M] NOTI:MPR_AC:" + isActive, TAG);
        Logger2.logWarning(StringUtils.concatNonNull("[VChatMessage]", "serverChatRoomId : ", String.valueOf(serverRoomId), " senderId : ", String.valueOf(senderId), " senderName : ", senderName, " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(), " msgId : ", String.valueOf(messageId), " chatMsg : ", ChatUtils.shorten(messageText), " sentTime : ", String.valueOf(sentTime), " msgType : ", msgType.toString(), " isActive : ", String.valueOf(isActive)), TAG);
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        boolean isMirrorMessage = ChatNotiHandler.isMirrorMessage(senderId);
        String displayName;
        // This applies the same mirror rule as processMessage4: for non-mirror signals the sender
        // becomes the other party and supplies the display name.
        if (isMirrorMessage) {
            displayName = "";
        } else {
            receiverId = senderId;
            displayName = senderName;
        }
        ChatroomType chatroomType = ChatNotiHandler.toChatroomType(chatType, isMirrorMessage);
        long clientChatroomId;
        String titleName;
        String optionStr;
        // The room is matched by type, the other party, the server room id and sentTime; the first
        // row supplies the id, title and options.
        try (Cursor chatroomCursor = ChatroomQueries.queryMemberCursor(contentResolver, chatroomType, receiverId, serverRoomId, sentTime)) {
            if (chatroomCursor == null || chatroomCursor.getCount() == 0) {
                Logger2.logError("Fail to find the chat room", TAG);
                return new FlagWithTimestamp(false, 0L);
            }
            chatroomCursor.moveToFirst();
            clientChatroomId = chatroomCursor.getLong(chatroomCursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            titleName = chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
            optionStr = chatroomCursor.getString(chatroomCursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
        }
        // The status is written before the VCHATCHANGE check, so it is stored on every path that
        // found a room.
        ChatroomOptionUpdater.updateVchatStatus(contentResolver, clientChatroomId, vchatType);
        // VCHATCHANGE only starts the service and returns, skipping member, alert and title
        // handling.
        if (vchatType.equalsIgnoreCase("VCHATCHANGE")) {
            ServiceUtil2.startServiceCompat(CommonApplication.getAppContext(), intent);
            return new FlagWithTimestamp(true, clientChatroomId);
        }
        NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
        ChannelChangedEvent chatRoomProperties = null;
        boolean isActiveAlert;
        boolean isTitleFixed;
        // With no options the alert defaults to on and the title to not fixed, the same defaults
        // passed to isAlertOn and isFixedTitle.
        if (!TextUtils.isEmpty(optionStr)) {
            Logger2.logWarning(StringUtils.concatNonNull("ClientChatRoomId : ", String.valueOf(clientChatroomId), "optionStr : ", optionStr), TAG);
            chatRoomProperties = new ChannelChangedEvent(optionStr);
            isActiveAlert = chatRoomProperties.isAlertOn(true);
            isTitleFixed = chatRoomProperties.isFixedTitle(false);
        } else {
            isTitleFixed = false;
            isActiveAlert = true;
        }
        boolean isMemberUpdated;
        // An existing member gets a local name only when it has none and a display name is
        // available. A missing member is inserted unless the signal is VCHATCANCEL or VCHATEND,
        // and a null cursor changes nothing.
        try (Cursor memberCursor = ChatroomMemberQueries.queryByPersonAndChatroom(contentResolver, clientChatroomId, receiverId)) {
            if (memberCursor == null) {
                isMemberUpdated = false;
            } else if (memberCursor.getCount() > 0) {
                memberCursor.moveToFirst();
                if (!TextUtils.isEmpty(memberCursor.getString(memberCursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()))) || TextUtils.isEmpty(displayName)) {
                    isMemberUpdated = false;
                } else {
                    ChatroomMemberQueries.updateLocalName(contentResolver, receiverId, displayName);
                    isMemberUpdated = true;
                }
            } else if (vchatType.equalsIgnoreCase("VCHATCANCEL") || vchatType.equalsIgnoreCase("VCHATEND")) {
                isMemberUpdated = false;
            } else {
                ContentValues contents = new ContentValues();
                contents.put(ChatRoomMemberColumn.CHAT_ROOM_ID.getColumnName(), Long.valueOf(clientChatroomId));
                // The new row uses receiverId, the other party, as the person. For non-mirror
                // messages this equals senderId.
                contents.put(ChatRoomMemberColumn.PERSON_ID.getColumnName(), Long.valueOf(receiverId));
                if (!TextUtils.isEmpty(displayName)) {
                    contents.put(UserProfileField.LOCAL_NAME.getValue(), displayName);
                }
                ChatroomMemberQueries.insertValues(contentResolver, contents);
                isMemberUpdated = true;
            }
        }
        // Group alert settings are only touched for signals from the other party.
        if (!isMirrorMessage) {
            ChatNotiHandler.updateGroupChatAlert(contentResolver, chatroomType, clientChatroomId, optionStr, notificationModule, isActiveAlert, chatRoomProperties);
        }
        // Reached by every non-VCHATCHANGE path, so the service starts whether or not the member
        // row changed.
        ServiceUtil2.startServiceCompat(CommonApplication.getAppContext(), intent);
        // The title event fires only when isUnread and the room either had no title or its member
        // row changed, because only then can the derived title differ.
        if (isUnread && (TextUtils.isEmpty(titleName) || isMemberUpdated)) {
            ChatroomEntity entity = ChatroomOptionUpdater.loadChatroomEntity(contentResolver, clientChatroomId, isTitleFixed);
            if (entity != null) {
                Logger2.logError(" <CR>EventBus:ChatroomChanged UPDATE_DB_TITLE", TAG);
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_DB_TITLE, entity));
            }
        }
        return new FlagWithTimestamp(true, clientChatroomId, false);
    }

    /**
     * Applies important-message controls: registration, cancellation, alarm registration, update,
     * cancellation and alarm notices. The message text is parsed twice, once by ChatMemberList for
     * the element types and once as a raw JSON array for the original message id, alarm time and
     * registration data. It returns true once parsing succeeds, even if no element matched a known
     * type.
     */
    public static FlagWithTimestamp processControlImportantMsgEvent(long serverRoomId, long senderId, long receiverId, SSMGPB.ChatType chatType, String messageText, long sentTime, SSMGPB.MsgType msgType, String type, boolean isUnread) {
        Logger2.logWarning(StringUtils.concatNonNull("[NotiMessage-processControlImportantMsgEvent]", "serverChatRoomId : ", String.valueOf(serverRoomId), " senderId : ", String.valueOf(senderId), " receiverId : ", String.valueOf(receiverId), " chatType : ", chatType.toString(), " chatMsg : ", ChatUtils.shorten(messageText), " sentTime : ", String.valueOf(sentTime), " msgType : ", msgType.toString(), " type : ", type), TAG);
        ChatroomType chatroomType = ChatroomType.fromCode(chatType.getNumber());
        if (chatroomType == ChatroomType.BROADCAST_SINGLE) {
            chatroomType = ChatroomType.BROADCAST_SINGLE_R;
        }
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Cursor chatroomCursor = null;
        try {
            // The cursor is closed in the outer finally, which covers every return below.
            chatroomCursor = ChatroomQueries.getChatroomCursor(resolver, serverRoomId, chatroomType, true);
            long orgMsgId = 0L;
            long clientChatroomId = 0L;
            if (chatroomCursor != null && chatroomCursor.getCount() > 0) {
                chatroomCursor.moveToFirst();
                clientChatroomId = chatroomCursor.getLong(chatroomCursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
            }
            List<ChatMessage> chatMemberList = new ChatMemberList(messageText).getMembers();
            if (chatMemberList == null || chatMemberList.size() == 0) {
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            // The first element's type name must equal the type string exactly, or the control is
            // ignored.
            if (!TextUtils.equals(chatMemberList.get(0).getMessageType().name(), type)) {
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            String registData = "";
            long alarmTime = 0L;
            // Across all elements, data2 sets orgMsgId with the last element winning. Types
            // starting with IMPORTANT_MESSAGE_ALARM read data3 as alarmTime, and so
            // IMPORTANT_MESSAGE_ALARM_REGIST also matches here, not the REGIST branch. Types
            // starting with IMPORTANT_MESSAGE_REGIST read data4.
            try {
                JSONArray jsonList = new JSONArray(messageText);
                int len = jsonList.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonData = jsonList.getJSONObject(i);
                    String typeOfSub = jsonData.getString("type");
                    orgMsgId = Long.parseLong(jsonData.getString("data2"));
                    if (typeOfSub.startsWith("IMPORTANT_MESSAGE_ALARM")) {
                        alarmTime = Long.parseLong(jsonData.getString("data3"));
                    } else if (typeOfSub.startsWith("IMPORTANT_MESSAGE_REGIST")) {
                        registData = jsonData.getString("data4");
                    }
                }
            } catch (JSONException e) {
                Logger2.logError("processControlImportantMsgEvent - JSONException " + e.getMessage(), TAG);
                return new FlagWithTimestamp(false, clientChatroomId);
            }
            // Each element is acted on with the single orgMsgId and alarmTime collected above.
            Iterator<ChatMessage> it = chatMemberList.iterator();
            while (it.hasNext()) {
                ChatMessage chatMsg = it.next();
                ChatMessage.ChatMessageType type2 = chatMsg.getMessageType();
                Logger2.logDebug(" -- processControlImportantMsgEvent :" + chatMsg, TAG);
                // A fresh builder per element keeps each log entry limited to that element's
                // values.
                StringBuilder sb = new StringBuilder();
                if (type2 != ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_REGIST) {
                    if (type2 == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_CANCEL) {
                        // The cancellation event and refresh are posted only when the delete
                        // result is not -1.
                        int deletedCount = MessageDataManager.deleteMessageById(CommonApplication.getAppContext().getContentResolver(), orgMsgId);
                        Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_CANCEL : [[[[[[[[[" + AesCipherUtil.encrypt(sb.append("orgMsgId=" + orgMsgId).toString()) + "]]]]]]]]]", TAG);
                        if (deletedCount != -1) {
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(MessagingEvents.MessageEvent.MessageDbAction.REFRESH_IMPORTANT_MSG, clientChatroomId, MessageKey.ofMessageId(orgMsgId).setPayload(new MessageEntity2().setClientChatroomId(clientChatroomId).setMessageType(MessageType.SYSTEM).setSendStatus(MessageStatus.SUCCESS).setFallbackReceiveTime(sentTime).setSenderId(senderId))));
                            MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
                        }
                    } else if (type2 == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_REGIST) {
                        Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_REGIST : [[[[[[[[[" + AesCipherUtil.encrypt(sb.append("orgMsgId=" + orgMsgId).append(", alarmTime=" + alarmTime).toString()) + "]]]]]]]]]", TAG);
                        // Alarm registration and alarm update both set the alarm flag with
                        // alarmTime; alarm cancellation clears it with time 0.
                        ChatNotiHandler.postDbRefresh(MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), true, alarmTime, orgMsgId));
                    } else if (type2 == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_CANCEL) {
                        Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_CANCEL : [[[[[[[[[" + AesCipherUtil.encrypt(sb.append("orgMsgId=" + orgMsgId).append(", alarmTime=" + alarmTime).toString()) + "]]]]]]]]]", TAG);
                        ChatNotiHandler.postDbRefresh(MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), false, 0L, orgMsgId));
                    } else if (type2 == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_UPDATE) {
                        Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_UPDATE : [[[[[[[[[" + AesCipherUtil.encrypt(sb.append("orgMsgId=" + orgMsgId).append(", alarmTime=" + alarmTime).toString()) + "]]]]]]]]]", TAG);
                        ChatNotiHandler.postDbRefresh(MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), true, alarmTime, orgMsgId));
                    } else if (type2 == ChatMessage.ChatMessageType.IMPORTANT_MESSAGE_ALARM_NOTI) {
                        Logger2.logError("processControlImportantMsgEvent -- IMPORTANT_MESSAGE_ALARM_NOTI : [[[[[[[[[" + AesCipherUtil.encrypt(sb.append("orgMsgId=" + orgMsgId).toString()) + "]]]]]]]]]", TAG);
                        // An alarm notice shows the quick-panel notice first, then clears the
                        // alarm flag, then requests a refresh.
                        ModuleManager.getInstance().getNotificationModule().updateQuickPannelForImportantMessageNotice(true, isUnread, orgMsgId, sentTime);
                        MessageDbUpdater.updateImAlarmYn(CommonApplication.getAppContext().getContentResolver(), false, 0L, orgMsgId);
                        MessagingEvents.getSharedHelper().post(new MessagingEvents.RefreshEvent(MessagingEvents.RefreshEvent.RefreshType.NEED_TO_DB_REFRESH));
                    } else {
                        Logger2.logError("processImportantMsgEvent -- noti type not matched", TAG);
                    }
                } else {
                    try {
                        // The registration time is read from registData's "sentTime"; if that JSON
                        // fails, the element is logged and skipped while the loop continues.
                        ChatNotiHandler.processImportantMsgRegist(serverRoomId, senderId, clientChatroomId, orgMsgId, registData, sb, new JSONObject(registData).getLong("sentTime"));
                    } catch (JSONException e) {
                        Logger2.logError("processControlImportantMsgEvent --> REGIST ::", TAG);
                    }
                }
            }
            return new FlagWithTimestamp(true, clientChatroomId);
        } finally {
            if (chatroomCursor != null) {
                chatroomCursor.close();
            }
        }
    }
}
