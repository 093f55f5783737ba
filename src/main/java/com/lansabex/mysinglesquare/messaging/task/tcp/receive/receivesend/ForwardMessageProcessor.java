/*
 * Turns one forwarded chat message into a stored database row plus a message key for the caller.
 * In secure chatrooms the content is first decrypted through the security module, with a Base64
 * fallback when decryption yields nothing. A positive reserved time then overrides both status and
 * sent time. The same text, time and status feed both the database entity and the returned key, so
 * the two agree.
 */
package com.lansabex.mysinglesquare.messaging.task.tcp.receive.receivesend;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.ChatroomDatabaseEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import unnamed.ChatMessageQueries.SaveAction;
import unnamed.ChatRoomCryptoApi;
import unnamed.ChatUtils;
import unnamed.MessageDbHelper;
import unnamed.Logger2;
import unnamed.MessageDbUpdater;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.ModuleManager;

/*
 * Processes a forwarded chat message: decrypts secure content, stores it and builds the result
 */
public class ForwardMessageProcessor {
    public static final String TAG = "a";

    /**
     * Writes the decrypted text back into chatMessageData.chatMsg and may overwrite sentTime.
     * Returns null only for a secure chatroom with no security module.
     */
    public static ForwardTotalMessagePack.ProcessResult forwardMessage(ForwardTotalMessagePack.ChatMessageData chatMessageData, long jChatroomId, long jServerChatRoomId, ChatroomType chatroomType) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        ChatRoomCryptoApi securityModule = ModuleManager.getInstance().getSecurityModule();
        MessageStatus messageStatus = MessageStatus.SUCCESS;
        if (chatroomType == ChatroomType.SECURE) {
            // Without a security module a secure message cannot be read, so nothing is stored and
            // the caller gets null.
            if (securityModule == null) {
                return null;
            }
            byte[] secureMsgBytes = chatMessageData.secureChatMsg;
            long senderId = chatMessageData.sender;
            // Missing or empty cipher bytes store the placeholder "..." while the status stays
            // SUCCESS.
            if (secureMsgBytes == null || secureMsgBytes.length == 0) {
                chatMessageData.chatMsg = "...";
                Logger2.logDebug("fwmsg(), sMsgByte is empty", TAG);
            } else {
                String decryptedMsg = securityModule.getDecryptedMsg(jChatroomId, senderId, secureMsgBytes);
                // An empty decryption result keeps the raw bytes as single-line Base64 text (flag
                // 2 is NO_WRAP) and marks the status ENCRYPTED.
                if (TextUtils.isEmpty(decryptedMsg)) {
                    decryptedMsg = Base64.encodeToString(secureMsgBytes, 2);
                    messageStatus = MessageStatus.ENCRYPTED;
                    Logger2.logDebug("fwmsg(), insert raw message in pending status, messageId:" + chatMessageData.msgId + ", msg:" + ChatUtils.shorten(decryptedMsg), TAG);
                    Logger2.logDebug("fwmsg(), dcrypt result is empty:" + decryptedMsg, TAG);
                }
                chatMessageData.chatMsg = decryptedMsg;
            }
        }
        // This check runs after decryption, so RESERVED replaces both SUCCESS and ENCRYPTED. For
        // example, a reservedTime of 5000 makes sentTime 5000, which becomes the stored receive
        // time.
        if (chatMessageData.reservedTime > 0) {
            Logger2.logError("Reserved", "[FMP] This is Reserve Message" + chatMessageData.reservedTime);
            messageStatus = MessageStatus.RESERVED;
            chatMessageData.sentTime = chatMessageData.reservedTime;
        }
        // The content text is the possibly decrypted chatMsg set above. The original sender id is
        // stored as the forwarded-by id.
        ChatroomDatabaseEntity chatRoomMessageData = new ChatroomDatabaseEntity.Builder().setMsgId(chatMessageData.msgId)
                .setServerMsgKey(chatMessageData.msgKey).setClientChatroomId(jChatroomId).setServerChatroomId(jServerChatRoomId)
                .setContentText(chatMessageData.chatMsg).setMsgContentType(MessageType.fromMsgType(chatMessageData.msgType.getNumber()))
                .setRecvTime(chatMessageData.sentTime).setSenderUserId(chatMessageData.sender).setMsgSendStatus(messageStatus)
                .setUpdatedTime(chatMessageData.updatedTime).setMentionedIds(chatMessageData.mentionedIds)
                .setCPaasMsgType(chatMessageData.cpaasMsgType).setOnlyVisibleUserId(chatMessageData.onlyVisibleUserId).setForwardedById(chatMessageData.originalSenderId).build();
        UpdateResult iR = UpdateResult.NOTHING;
        // The four UPDATED_* types go through an upsert so an existing row can be changed. Every
        // other type is inserted as a newly received message.
        if (MessageType.fromMsgType(chatMessageData.msgType.getNumber()) == MessageType.UPDATED_ADAPTIVE_CARD ||
                MessageType.fromMsgType(chatMessageData.msgType.getNumber()) == MessageType.UPDATED_RTF ||
                MessageType.fromMsgType(chatMessageData.msgType.getNumber()) == MessageType.UPDATED_APP ||
                MessageType.fromMsgType(chatMessageData.msgType.getNumber()) == MessageType.UPDATED_TEXT) {
            iR = MessageDbUpdater.upsertChatMessage(contentResolver, chatRoomMessageData);
        } else {
            iR = MessageDbHelper.insertReceivedMessageEntity(contentResolver, chatRoomMessageData);
        }
        Logger2.logError("fwmsg() iR " + iR, TAG);
        // The payload repeats the text, time, status and chatroom id given to the database entity,
        // so the key mirrors the stored row.
        MessageKey messageKey = MessageKey.ofMessageId(chatMessageData.msgId).setPayload(new MessageEntity2(MessageType
                        .fromMsgType(chatMessageData.msgType.getNumber()), chatMessageData.chatMsg)
                        .setFallbackReceiveTime(chatMessageData.sentTime)
                        .setSenderId(chatMessageData.sender).setSendStatus(messageStatus).setClientChatroomId(jChatroomId));
        return new ForwardTotalMessagePack.ProcessResult(messageKey, iR);
    }
}
