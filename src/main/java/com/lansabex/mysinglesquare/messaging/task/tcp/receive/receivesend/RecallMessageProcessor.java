package com.lansabex.mysinglesquare.messaging.task.tcp.receive.receivesend;

import android.content.ContentResolver;
import android.os.Bundle;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.teams.core.module.messaging.RecallState;

import unnamed.ChatMessageQueries;
import unnamed.ChatMessageQueries.SaveAction;
import unnamed.ChatroomQueries;
import unnamed.Logger2;
import unnamed.MessageDataManager;
import unnamed.MessageDbUpdater;
import unnamed.MessageEntity2;
import unnamed.MessageKey;
import unnamed.MessagingEvents.ChatMessageChange.MessageDbAction;
import unnamed.TimeRange;

public class RecallMessageProcessor {
    public static final String TAG = "c";

    /**
     * A server recall of a non-reserved message only marks the row recalled. Any other recall
     * deletes the row and adjusts the room. The result always reports UPDATE, with the real action
     * in the extras.
     */
    public static ForwardTotalMessagePack.ProcessResult recallMessage(ForwardTotalMessagePack.ChatMessageData chatMessageData, long jChatroomId, long serverChatroomId, ChatroomType chatroomType, boolean isFromServer) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        Bundle extras = new Bundle();
        MessageKey messageKey = MessageKey.ofMessageId(chatMessageData.msgId)
                .setPayload(new MessageEntity2().setClientChatroomId(jChatroomId).setMessageType(MessageType.RECALL).setSenderId(chatMessageData.sender));
        MessageDbAction messageDbAction = MessageDbAction.UPDATE_DB;
        // Set on both paths, so the room's last message is refreshed either way.
        extras.putBoolean("key_changes_need_to_update_last_msg", true);
        Logger2.logError("[FRMP] isReserved? " + chatMessageData.reserved, TAG);
        if (isFromServer && !chatMessageData.reserved) {
            MessageDbUpdater.markRecalled(contentResolver, chatMessageData.sender, chatMessageData.msgId, RecallState.RECALL_SUCCESS);
        } else {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("message recalled", TAG);
            }
            MessageDataManager.deleteMessageAndUpdateRoom(contentResolver, jChatroomId, new TimeRange(chatMessageData.sender, chatMessageData.msgId));
            long lastMessageTime = ChatroomQueries.getLastMessageTime(contentResolver, jChatroomId);
            // No last message time means the room is now empty. Everything up to now is acked as
            // read and the unread count is reset to zero.
            if (lastMessageTime <= 0) {
                Logger2.logWarning("after recall empty room", TAG);
                MessageDbUpdater.updateReadAckBeforeTime(contentResolver, jChatroomId, System.currentTimeMillis(), ReadAckState.READ_SERVER);
                ChatroomQueries.resetUnreadMessageCount(contentResolver, jChatroomId);
            } else if (!ChatMessageQueries.isMessageRead(contentResolver, chatMessageData.sender, chatMessageData.msgId)) {
                // The same -1 goes into the extras so listeners can apply the change.
                ChatroomQueries.updateUnreadCount(contentResolver, jChatroomId, -1);
                extras.putInt("key_changes_need_to_update_unread_count", -1);
            }
            messageDbAction = MessageDbAction.DELETE_DB;
            extras.putBoolean("key_changes_need_to_update_quick_pannel", true);
            // A vacuum failure is only logged, so the recall result is still returned.
            try {
                MessageDataManager.loadVacuumPolicy(0);
            }catch (Exception e){
                Logger2.logError("Vacuum Exception", TAG);
            }
        }
        extras.putInt("key_changes_need_to_update_chat_message", messageDbAction.getCode());
        return new ForwardTotalMessagePack.ProcessResult(messageKey, UpdateResult.UPDATE, extras);
    }
}
