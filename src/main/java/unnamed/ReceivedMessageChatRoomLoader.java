/*
 * Loads one chatroom row by rowId and projection through ChatroomQueries and keeps the client
 * chatroom id, type code and option list. The option list is then parsed with ChannelChangedEvent
 * to give optionFlag and roomType. loadFromCursor fills these fields and returns this for
 * chaining; the getters return stale or default values until it has run.
 */
package unnamed;

import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessagingResultCode;

public class ReceivedMessageChatRoomLoader {

    public final long rowId;
    public final ChatroomType projection;
    public long chatRoomId;
    public MessagingResultCode roomType;
    public boolean optionFlag;
    public int typeCode;

    public ReceivedMessageChatRoomLoader(long rowId, ChatroomType projection) {
        this.rowId = rowId;
        this.projection = projection;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public long getChatRoomId() {
        return chatRoomId;
    }

    public MessagingResultCode getRoomType() {
        return roomType;
    }

    public boolean isOptionFlag() {
        return optionFlag;
    }

    public ReceivedMessageChatRoomLoader loadFromCursor() {
        String optionStr = null;

        Cursor cursor = null;
        try {
            cursor = ChatroomQueries.getChatroomCursor(CommonApplication.getAppContext().getContentResolver(),
                    rowId, projection, true);

            // Only the first row is read. With no cursor or no rows, chatRoomId and typeCode keep
            // their previous values, which are 0 on a new instance.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                chatRoomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                optionStr = cursor.getString(cursor.getColumnIndex(ChatroomField.OPTION_LIST.getValue()));
                typeCode = cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));
            }
        } finally {
            if (cursor != null) {
                // The cursor is closed even if a column lookup throws.
                cursor.close();
            }
        }

        // optionFlag and roomType are reset on every call, so a row without options yields false
        // and UNDETERMINED.
        optionFlag = false;
        roomType = MessagingResultCode.UNDETERMINED;
        if (optionStr == null || TextUtils.isEmpty(optionStr)) {
            return this;
        }

        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(StringUtils.concat(
                    "ClientChatRoomId : ", String.valueOf(chatRoomId), "optionStr : ", optionStr), "ReceivedMessageGetChatRoomModel");
        }
        ChannelChangedEvent ctOption = new ChannelChangedEvent(optionStr);
        optionFlag = ctOption.isFixedTitle(false);
        // UNDETERMINED, set just above, is passed in as the starting value.
        roomType = ctOption.getSecureInviteProcessResult(roomType);

        return this;
    }
}
