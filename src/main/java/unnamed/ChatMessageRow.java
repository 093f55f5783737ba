/*
 * Snapshot of one chat message row joined with its sender's profile and chatroom data, read once
 * from a Cursor's current position and then exposed through getters. It does not move the cursor,
 * so the caller positions it before constructing each row.
 */
package unnamed;

import android.database.Cursor;

public class ChatMessageRow {
    public Long serverChatroomId;
    public Long clientChatroomId;
    public Long messageId;
    public Long senderId;
    public String message;
    public Long messageTime;
    public String globalName;
    public String localName;
    public String imgUrl;

    // 채팅방 정보
    public String lastMessageId = null;
    public String titleName = null;
    public String titleNickname = null;
    public String profileInfo = null;
    /**
     * The only constructor always overwrites this -99 default with the cursor value.
     */
    public int typeCode = -99;


    /**
     * Every column named here must be in the query's projection, because getColumnIndex returns -1
     * for an absent column. The Long fields are boxed from primitive getLong results, so they are
     * never null after construction.
     */
    public ChatMessageRow(Cursor cursor) {
        serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.SERVER_CHATROOM_ID.getColumnName()));
        clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
        messageId = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.MESSAGE_ID.getColumnName()));
        senderId = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.SENDER.getColumnName()));
        Long pmid = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.PARENT_MSG_ID.getColumnName()));
        pmid = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.PARENT_TIME.getColumnName()));
        messageTime = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.MESSAGE_TIME.getColumnName()));
        int isMentioned = cursor.getInt(cursor.getColumnIndex(ChatroomMessageColumn.IS_MENTIONED.getColumnName()));
        int isReply = cursor.getInt(cursor.getColumnIndex(ChatroomMessageColumn.IS_REPLY.getColumnName()));
        int isReaction = cursor.getInt(cursor.getColumnIndex(ChatroomMessageColumn.IS_REACTION.getColumnName()));
        Long feedType = cursor.getLong(cursor.getColumnIndex(ChatroomMessageColumn.MY_FEED_TYPE.getColumnName()));
        String type = cursor.getString(cursor.getColumnIndex(ChatroomMessageColumn.MESSAGE_TYPE.getColumnName()));
        message = cursor.getString(cursor.getColumnIndex(ChatroomMessageColumn.MESSAGE.getColumnName()));
        // The name and image URL use UserProfileField column names, so the cursor must include the
        // profile columns alongside the message columns.
        localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        globalName = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));

        // 채팅방 정보
        lastMessageId = cursor.getString(cursor.getColumnIndex(ChatroomField.LAST_MESSAGE_ID.getValue()));
        // Chatroom fields are read from the same row, so each message row repeats its room's
        // title, profile info and type code.
        titleName = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NAME.getValue()));
        titleNickname = cursor.getString(cursor.getColumnIndex(ChatroomField.TITLE_NICKNAME.getValue()));
        profileInfo = cursor.getString(cursor.getColumnIndex(ChatroomField.PROFILE_INFO.getValue()));
        typeCode = cursor.getInt(cursor.getColumnIndex(ChatroomField.TYPE_CODE.getValue()));

        int readAck = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.READ_ACK.getValue()));
    }

    /**
     * The getters return the public fields, which may have been reassigned since construction.
     */
    public String getProfileInfo() {
        return profileInfo;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public Long getClientChatroomId() {
        return clientChatroomId;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public String getMessage() {
        return message;
    }

    public Long getMessageTime() {
        return messageTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Long getSenderId() {
        return senderId;
    }

    public Long getServerChatroomId() {
        return serverChatroomId;
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getTitleNickname() {
        return titleNickname;
    }

    public String getTitleName() {
        return titleName;
    }
}
