/*
 * Holds one chat message row together with its sender's profile and its attached media columns.
 * The cursor constructor copies each value from the cursor's current row by column name and
 * derives type and recallState from their numeric codes. The no-argument constructor plus setters
 * build a record by hand. The getters expose the fields, which are also public.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.RecallState;

public class MessageRecord {

    /**
     * Record ids: messageId and clientChatroomId have setters, while serverMsgKey and imMessageId
     * are set only from a cursor.
     */
    public long messageId;
    public long serverMsgKey;
    public long clientChatroomId;
    public long serverChatroomId;
    /**
     * Raw message body; the cursor constructor also checks it to decide whether openGraphData is
     * read.
     */
    public String content;
    public long receiveTime;
    public MessageType type;
    public int typeCode;
    public int subType;
    public int status;
    public long sender;
    public int cpaasType;

    /**
     * Sender profile values, read from the user profile columns of the same cursor row.
     */
    public String position;
    public String division;
    public String company;
    public String localName;
    public String globalName;

    public String imgUrl;
    public String usrR2;

    /**
     * chatMsgR1 and readCount come from message columns.
     */
    public String chatMsgR1;
    public int readCount;

    /**
     * Derived in the cursor constructor from recallCode. The no-argument constructor leaves it
     * null, and no setter changes it.
     */
    public RecallState recallState;
    public int recallCode;
    public String info;

    /**
     * Media values are looked up through getColumnName on MediaColumn rather than getValue.
     */
    public int mediaType;
    public String downloadPath;
    public long imMessageId;
    public String mentionedIds;
    public long onlyVisibleUserId;
    public long forwardedBy;
    public String forwardedByName;
    public long updatedTime;
    public String chatMsgMediaR1;
    /**
     * Null when content matched the command prefix in the cursor constructor.
     */
    public String openGraphData;
    public String reactionData;

    public String getReactionData() {
        return reactionData;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getChatMsgR1() {
        return chatMsgR1;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getSender() {
        return sender;
    }

    public long getServerChatroomId() {
        return serverChatroomId;
    }

    public long getServerMsgKey() {
        return serverMsgKey;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Raw code behind getRecallState.
     */
    public int getRecallCode(){
        return recallCode;
    }
    /**
     * Each field is found by column name through getColumnIndex, so column order in the query does
     * not matter, but every named column must be in the projection. Reads the cursor's current row
     * and does not move the cursor.
     */
    public MessageRecord(Cursor cursor) {
        this.messageId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.MESSAGE_ID.getValue()));
        this.serverMsgKey = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.SERVER_MSY_KEY.getValue()));
        // serverChatroomId is read from the chatroom field set, not from the message key set.
        this.serverChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.SERVER_CHATROOM_ID.getValue()));
        this.clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
        this.content = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue()));
        this.receiveTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
        this.typeCode = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.TYPE_CODE.getValue()));
        // type is derived from the code just read, so typeCode must be assigned first.
        this.type = MessageType.fromCode(this.typeCode);
        this.subType = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.SUB_TYPE_CODE.getValue()));
        this.status =  cursor.getInt(cursor.getColumnIndex(ChatMessageKey.STATUS_CODE.getValue()));
        this.sender = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.SENDER.getValue()));
        this.localName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
        this.globalName = cursor.getString(cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue()));
        this.position = cursor.getString(cursor.getColumnIndex(UserProfileField.POSITION.getValue()));
        this.division = cursor.getString(cursor.getColumnIndex(UserProfileField.DIVISION.getValue()));
        this.company = cursor.getString(cursor.getColumnIndex(UserProfileField.COMPANY.getValue()));
        this.recallCode = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.RECALL.getValue()));
        // recallState is derived from recallCode in the same way.
        this.recallState = RecallState.fromCode(recallCode);
        this.readCount = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.READ_COUNT.getValue()));
        this.chatMsgR1 = cursor.getString(cursor.getColumnIndex(ChatMessageKey.CHAT_MSG_R1.getValue()));
        this.imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));
        this.usrR2 = cursor.getString(cursor.getColumnIndex(UserProfileField.USR_R2.getValue()));
        this.imMessageId = cursor.getLong(cursor.getColumnIndex(ChatMessageColumn.IM_MESSAGE_ID.getValue()));
        this.mediaType = cursor.getInt(cursor.getColumnIndex(MediaColumn.TYPE.getColumnName()));
        this.downloadPath = cursor.getString(cursor.getColumnIndex(MediaColumn.DOWNLOAD_PATH.getColumnName()));
        this.info = cursor.getString(cursor.getColumnIndex(MediaColumn.INFO.getColumnName()));
        this.chatMsgMediaR1 = cursor.getString(cursor.getColumnIndex(MediaColumn.CHAT_MSG_MEDIA_R1.getColumnName()));
        this.mentionedIds = cursor.getString(cursor.getColumnIndex(ChatMessageKey.MENTIONED_IDS.getValue()));
        this.onlyVisibleUserId = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.ONLY_VISIBLE_USER_ID.getValue()));
        this.forwardedBy = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.FORWARDED_BY.getValue()));
        this.forwardedByName = cursor.getString(cursor.getColumnIndex(ChatMessageKey.FORWARDED_BY_NAME.getValue()));
        this.updatedTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.UPDATED_TIME.getValue()));
        // A plain substring match on the raw content, so it applies only when content holds
        // exactly this prefix, spacing included. Null content always falls through to reading the
        // column.
        if (content != null && content.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"ACPARTI_CHID\":")) {
            // open graph data is not read for this command message
            this.openGraphData = null;
        }else {
            this.openGraphData = cursor.getString(cursor.getColumnIndex(ChatMessageKey.OPENGRAPH_DATA.getValue()));
        }
        this.reactionData = cursor.getString(cursor.getColumnIndex(ChatMessageKey.REACTION_DATA.getValue()));
        this.cpaasType = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.CPAAS_TYPE.getValue()));

    }

    /**
     * Leaves every numeric field at 0 and every reference, including type and recallState, at null
     * until setters run.
     */
    public MessageRecord(){

    }

    public void setClientChatroomId(long clientChatroomId) {
        this.clientChatroomId = clientChatroomId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMentionedIds(String mentionedIds) {
        this.mentionedIds = mentionedIds;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /**
     * Sets only type; typeCode keeps its previous value, so getTypeCode may no longer match
     * getType afterwards.
     */
    public void setType(MessageType type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setSender(long sender) {
        this.sender = sender;
    }

    public void setServerChatroomId(long serverChatroomId) {
        this.serverChatroomId = serverChatroomId;
    }

    public long getClientChatroomId() {
        return clientChatroomId;
    }
    public long getMessageId(){
        return messageId;
    }

    public MessageType getType() {
        return type;
    }
    /**
     * Null on records built without a cursor.
     */
    public RecallState getRecallState() {
        return recallState;
    }
    public int getStatus(){
        return status;
    }
    public int getSubType() {
        return subType;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getContent() {
        return content;
    }
    public int getMediaType(){
        return mediaType;
    }
    public int getCpaasType() {
        return cpaasType;
    }

    public String getMentionedIds() {
        return mentionedIds;
    }

    public long getImMessageId() {
        return imMessageId;
    }

    public long getForwardedBy() {
        return forwardedBy;
    }
    public String getForwardedByName() {
        return forwardedByName;
    }
    public String getChatMsgMediaR1(){
        return chatMsgMediaR1;
    }
    public String getDownloadPath(){
        return downloadPath;
    }
    public String getInfo(){
        return info;
    }
    public String getImgUrl(){
        return imgUrl;
    }
    public String getUsrR2(){
        return usrR2;
    }
    public String getLocalName(){
        return localName;
    }

    public String getGlobalName() {
        return globalName;
    }

    public long getOnlyVisibleUserId() {
        return onlyVisibleUserId;
    }
    public String getOpenGraphData(){
        return openGraphData;
    }
    public String getPosition(){
        return position;
    }
    public String getDivision(){
        return division;
    }
    public String getCompany(){
        return company;
    }
}
