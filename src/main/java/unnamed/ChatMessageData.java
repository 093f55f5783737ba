package unnamed;

import java.util.ArrayList;

/**
 * A contact's card as the profile detail tab shows it and as it is saved to the device's
 * contacts: names, company, department and position, e-mail, office, mobile, VoIP and fax
 * numbers, the company address, the additional info text and the three display flags.
 */
public class ChatMessageData {
    public final String fileName;
    public final String content;
    public final String receiveTime;
    public final String sendTime;
    public final String mobileNumber;
    public String contentType;
    public final String messageId;
    public final String fileUrl;
    public final String thumbnailUrl;
    public final String senderId;
    public final int userCategory;

    public String quoteText;
    public String extra;
    public String senderName;
    public String linkUrl;
    public String quoteId;
    public String roomId;
    public ArrayList<String> readerList;
    public ArrayList<String> mentionList;
    public boolean read;
    public boolean deleted;
    public boolean important;

    /**
     * In order: the task in charge, the nickname, the e-mail address, the office number, the
     * mobile number, the VoIP number, the fax number, the company address, the company zip code,
     * the additional info text (byname) and the presence category.
     */
    public ChatMessageData(String messageId, String senderId, String receiveTime, String content, String mobileNumber,
                           String contentType, String sendTime, String fileUrl, String thumbnailUrl, String fileName,
                           int userCategory) {
        this.fileName = fileName;
        this.content = content;
        this.receiveTime = receiveTime;
        this.sendTime = sendTime;
        this.mobileNumber = mobileNumber;
        this.contentType = contentType;
        this.messageId = messageId;
        this.fileUrl = fileUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.senderId = senderId;
        this.userCategory = userCategory;
    }

    /** The additional info text. */
    public String getFileName() {
        return fileName;
    }

    /** The office number. */
    public String getContent() {
        return content;
    }

    /** The e-mail address. */
    public String getReceiveTime() {
        return receiveTime;
    }

    /** The fax number. */
    public String getSendTime() {
        return sendTime;
    }

    /** The VoIP number. */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /** The task in charge. */
    public String getMessageId() {
        return messageId;
    }

    /** The company address. */
    public String getFileUrl() {
        return fileUrl;
    }

    /** The company zip code. */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /** The nickname. */
    public String getSenderId() {
        return senderId;
    }

    /** The local name. */
    public String getQuoteText() {
        return quoteText;
    }

    public void setQuoteText(String quoteText) {
        this.quoteText = quoteText;
    }

    /** The global (English) name. */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The company name. */
    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /** The department. */
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /** The position. */
    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    /** The contact's user id. */
    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** The office numbers. */
    public ArrayList<String> getReaderList() {
        return readerList;
    }

    public void setReaderList(ArrayList<String> readerList) {
        this.readerList = readerList;
    }

    /** The mobile numbers. */
    public ArrayList<String> getMentionList() {
        return mentionList;
    }

    public void setMentionList(ArrayList<String> mentionList) {
        this.mentionList = mentionList;
    }

    /** Whether the meeting (additional info) panel is shown. */
    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /** Whether this is the viewer's own profile. */
    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    /** Whether the contact is of a special user type. */
    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }
}
