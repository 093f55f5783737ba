/*
 * Holds one searched or shared chat message as a flat Parcelable bundle of strings, boxed numbers
 * and flags, so it can be passed between Android components. The static getMessageDetail builds an
 * instance from a ShareMessageData. It copies sender, chatroom, time and content fields from the
 * attachment and marks favourites. When asked, it also fills link or file details and parses a
 * media entry from the content. Most setters return the instance so calls can be chained, and
 * several numeric getters plus getReply and getUpdated turn null into 0 or false. writeToParcel,
 * the Parcel constructor and readFromParcel must keep one field order, and equality rests on
 * messageId alone.
 */
package com.lansabex.teams.main.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;

import java.util.Objects;

import unnamed.SessionManager;
import unnamed.MessageFileUtils;
import unnamed.ShareMessageData;

/**
 * Instances are filled either through getMessageDetail or through the setters after the no-arg
 * constructor. That constructor only sets the seven flags to false, so every other field is null
 * apart from openGraphJson, messageTypeInt, replyCount and mediaType, which have defaults.
 */
public class SearchedResultModel implements Parcelable {

    /**
     * Boxed, so it can hold null after setUpdated(null) or after reading a null from a parcel;
     * getUpdated reads that null as false.
     */
    private Boolean isUpdated;
    private String memberLocalName;
    private String memberGlobalName;
    private String link;
    private String channelName;
    private String colorCode;
    private String workspaceTitle;
    private String channelIdString;
    private String linkText;
    /**
     * Starts as an empty string, so a freshly built model returns "" rather than null until a
     * setter or a parcel read replaces it.
     */
    private String openGraphJson = "";
    private String messageIdString;
    private String deviceType;
    private String fileName;
    private String indexingString;
    private String ownerUserId;
    private String fileSize;
    private String fileExtension;
    private String fileType;
    private String fileId;
    private String workspaceId;
    private String creationDateTime;
    private String pinnedMessageUserLocalName;
    private String pinnedMessageUserGlobalName;
    private String originalMessageSenderLocalName;
    private String originalMessageSenderGlobalName;
    private String pinnedMessageId;
    private String pinnedMessageUserId;
    private String messageType;
    private String messageBody;
    private String chatType;
    private String messageTimeStampString;
    /**
     * The Long fields are boxed so they can be null. Their getters return 0 for null, and
     * writeValue keeps null across a parcel.
     */
    private Long parentMessageId;
    private Long messageTimeStamp;
    private Long messageId;
    private Long multiParentMessageId;
    private Long channelId;
    private Long senderUserId;
    private Long originalMessageSenderId;
    /**
     * messageTypeInt and replyCount start at 0 but stay boxed, so their setters can still store
     * null; the getters map that null back to 0.
     */
    private Integer messageTypeInt = 0;
    private Integer replyCount = 0;
    private Boolean isReply;
    private Boolean isForward;
    private Boolean isFavourite;
    private Boolean isPinned;
    private Boolean isChannelSelected;
    private Boolean isFromChat;
    private String chatProfileDetail;
    private String chatProfileuserId;
    private String chatProfileUrlSingleChat;
    private Integer blueChatType;
    private String groupProfileImageCacheKey;
    private Long clientChatId;
    /**
     * Holds the attachment sub-type in getMessageDetail. The getter returns the boxed value, which
     * may be null.
     */
    private Integer msgContentType;
    /**
     * Set only when the attachment's getImMessageId is positive; otherwise it keeps its previous
     * value, which is null on a new model.
     */
    private Long importantMsgId;
    private String medialFileUri;
    /**
     * A primitive, unlike the other numbers, so it defaults to 0 and is written with writeInt and
     * read with readInt.
     */
    private int mediaType;
    /**
     * Only setMediaMessageExtraEntity assigns this, by parsing a JSON string; no setter takes the
     * entity directly.
     */
    private MediaMessageExtraEntity mMediaMessageExtraEntity;
    private String chatroomNickName;

    /**
     * The seven flags are set to false here so that getters such as getFavourite and getPinned
     * return false rather than null on a new model.
     */
    public SearchedResultModel() {
        isUpdated = false;
        isReply = false;
        isForward = false;
        isFavourite = false;
        isPinned = false;
        isChannelSelected = false;
        isFromChat = false;
    }

    /**
     * Copies messagesEntity into a new model. getAttachment() is called on almost every line, so
     * the entity and its attachment must be non-null. isMessageText adds link fields and
     * isFromLink adds file fields plus the parsed media entry. Both can be true, and then both
     * blocks run.
     */
    public static SearchedResultModel getMessageDetail(boolean isMessageText, boolean isFromLink,
                                                       ShareMessageData messagesEntity) {
        SearchedResultModel mMessageDetail = new SearchedResultModel();
        // Names and text pass through getDaoStringData, so a missing value becomes "". channelId
        // and channelIdString come from the same server chatroom id: an id of 77 gives channelId
        // 77 and channelIdString "77".
        mMessageDetail.setMemberLocalName(getDaoStringData(messagesEntity.getAttachment().getLocalName())).
                setMemberGlobalName(getDaoStringData(messagesEntity.getAttachment().getGlobalName())).
                setWorkspaceTitle(getDaoStringData(messagesEntity.getText())).
                setChannelId(messagesEntity.getAttachment().getServerChatroomId()).
                setChannelIdString(String.valueOf(messagesEntity.getAttachment().getServerChatroomId()));
        // The chain stops here because setChatProfileDetail returns void rather than the model.
        mMessageDetail.setChatProfileDetail(getDaoStringData(messagesEntity.getSource()));
        // The receive time is stored twice: as a decimal string in creationDateTime and as a
        // number in messageTimeStamp. A receive time of 1234 gives "1234" and 1234.
        mMessageDetail.setCreationDateTime(String.valueOf(messagesEntity.getAttachment().getReceiveTime())).
                setMessageId(messagesEntity.getAttachment().getMessageId()).
                setSenderUserId(messagesEntity.getAttachment().getSender()).
                setMessageBody(getDaoStringData(messagesEntity.getAttachment().getContent()));
        // setFromChat also returns void, so it stands as its own statement. Every model built by
        // this method has the flag set to true.
        mMessageDetail.setFromChat(true);
        // The sender id is kept both as a number, in senderUserId, and as a string here. The type
        // code is stored only in string form.
        mMessageDetail.setOwnerUserId(String.valueOf(messagesEntity.getAttachment().getSender())).
                setMessageType(String.valueOf(messagesEntity.getAttachment().getTypeCode())).
                setMessageTimeStamp(messagesEntity.getAttachment().getReceiveTime());
        // These ShareMessageData values are copied without getDaoStringData, so a null stays null,
        // unlike the names and body above.
        mMessageDetail.setChatProfileuserId(messagesEntity.getRawText());
        mMessageDetail.setChatProfileUrlSingleChat(messagesEntity.getPlainText());
        mMessageDetail.setBlueChatType(messagesEntity.getType());
        mMessageDetail.setGroupProfileImageCacheKey(messagesEntity.getUrl());
        // Stored boxed; getClientChatId turns a null into 0.
        mMessageDetail.setClientChatId(messagesEntity.getAttachment().getClientChatroomId());
        mMessageDetail.setMsgContentType(messagesEntity.getAttachment().getSubType());
        mMessageDetail.setMediaType(messagesEntity.getAttachment().getMediaType());

        // A positive IM message id marks the message as a favourite and records that id. For
        // example, 42 gives favourite true and importantMsgId 42, while 0 or a negative id gives
        // favourite false and leaves importantMsgId untouched.
        if (messagesEntity.getAttachment().getImMessageId() > 0) {
            mMessageDetail.setFavourite(true).
                    setImportantMsgId(messagesEntity.getAttachment().getImMessageId());
        } else {
            mMessageDetail.setFavourite(false);
        }

        // For text messages, the content serves as both link and link text. The open graph data is
        // stored as given, or "" when null. Content "abc" gives link "abc" and linkText "abc".
        if (isMessageText) {
            mMessageDetail.setLink(getDaoStringData(messagesEntity.getAttachment().getContent())).setLinkText(getDaoStringData(messagesEntity.getAttachment().getContent()))
                    .setOpenGraphJson(getDaoStringData(messagesEntity.getAttachment().getOpenGraphData()));
        }
        if (isFromLink) {
            // Picks the branch for audio sent by the current user. SessionManager.getUserId() is
            // unboxed with longValue, so it must not return null here.
            if (messagesEntity.getAttachment().getMediaType() == ChatMessageType.AUDIO.getCode() && (messagesEntity.getAttachment().getSender()
                    == SessionManager.getUserId().longValue())) {
                // In this branch only the name and extension are derived, both from the content
                // path. File size, file type and media URI stay as they were.
                mMessageDetail.setFileName(MessageFileUtils.getFileNameFromPath(messagesEntity.getAttachment().getContent()));
                mMessageDetail.setFileExtension(MessageFileUtils.getFileExtension(mMessageDetail.getFileName()));
            } else {
                // Other media first try the attachment's info as the file name and fall back to
                // the name taken from the content path when info is null or empty.
                mMessageDetail.setFileName(messagesEntity.getAttachment().getInfo());
                if (TextUtils.isEmpty(mMessageDetail.getFileName())) {
                    mMessageDetail.setFileName(MessageFileUtils.getFileNameFromPath(messagesEntity.getAttachment().getContent()));
                }
                // getDaoStringData turns a null name into "" before the extension lookup, since
                // the content-path fallback could still leave the name null.
                mMessageDetail.setFileExtension(MessageFileUtils.getFileExtension(getDaoStringData(mMessageDetail.getFileName())));
                // The size is derived from the raw info string, or from "" when info is null, and
                // is stored as its decimal string.
                mMessageDetail.setFileSize(String.valueOf(MessageFileUtils.getFileSize(getDaoStringData(messagesEntity.getAttachment().getInfo()))));
                // The media type code is kept both as the int mediaType and, here, as a decimal
                // string.
                mMessageDetail.setFileType(String.valueOf(messagesEntity.getAttachment().getMediaType()));
                mMessageDetail.setMedialFileUri(messagesEntity.getAttachment().getDownloadPath());
            }
            // Runs after either branch. The attachment content is parsed as a media JSON entry,
            // and the entity field is filled only when parsing yields a media part.
            mMessageDetail.setMediaMessageExtraEntity(messagesEntity.getAttachment().getContent());

        }
        // Runs whatever the flags are, so every model built here carries the title as its chatroom
        // nick name.
        mMessageDetail.setChatroomNickName(messagesEntity.getTitle());
        return mMessageDetail;
    }

    /**
     * Maps null to "" and returns any other string unchanged, including an empty one.
     */
    private static String getDaoStringData(String value) {
        return value == null ? "" : value;
    }

    public Integer getBlueChatType() {
        return blueChatType;
    }

    public void setBlueChatType(Integer blueChatType) {
        this.blueChatType = blueChatType;
    }

    /**
     * Returns 0 when no channel id was set, so a model whose channelId is null reports 0 rather
     * than throwing on unboxing.
     */
    public long getChannelId() {
        return channelId == null ? 0 : channelId;
    }

    /**
     * Returns this so it can sit inside the setter chains used in getMessageDetail.
     */
    public SearchedResultModel setChannelId(Long channelId) {
        this.channelId = channelId;
        return this;
    }

    public String getChannelIdString() {
        return channelIdString;
    }

    public SearchedResultModel setChannelIdString(String channelIdString) {
        this.channelIdString = channelIdString;
        return this;
    }

    public String getChannelName() {
        return channelName;
    }

    public SearchedResultModel setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    /**
     * Returns the Boolean as stored. A null passed to setChannelSelected comes back as null here,
     * unlike getReply and getUpdated, which map null to false.
     */
    public Boolean getChannelSelected() {
        return isChannelSelected;
    }

    public SearchedResultModel setChannelSelected(Boolean channelSelected) {
        isChannelSelected = channelSelected;
        return this;
    }

    public String getChatProfileDetail() {
        return chatProfileDetail;
    }

    /**
     * Returns void, so it cannot be chained like most setters in this class.
     */
    public void setChatProfileDetail(String chatProfileDetail) {
        this.chatProfileDetail = chatProfileDetail;
    }

    public String getChatProfileUrlSingleChat() {
        return chatProfileUrlSingleChat;
    }

    public void setChatProfileUrlSingleChat(String chatProfileUrlSingleChat) {
        this.chatProfileUrlSingleChat = chatProfileUrlSingleChat;
    }

    public String getChatProfileuserId() {
        return chatProfileuserId;
    }

    public void setChatProfileuserId(String chatProfileuserId) {
        this.chatProfileuserId = chatProfileuserId;
    }

    public String getChatType() {
        return chatType;
    }

    public SearchedResultModel setChatType(String chatType) {
        this.chatType = chatType;
        return this;
    }

    public String getChatroomNickName() {
        return chatroomNickName;
    }

    public void setChatroomNickName(String chatroomNickName) {
        this.chatroomNickName = chatroomNickName;
    }

    /**
     * Maps a null id to 0, so callers cannot tell an unset id from an id of 0.
     */
    public long getClientChatId() {
        return clientChatId == null ? 0 : clientChatId;
    }

    public void setClientChatId(Long clientChatId) {
        this.clientChatId = clientChatId;
    }

    public String getColorCode() {
        return colorCode;
    }

    public SearchedResultModel setColorCode(String colorCode) {
        this.colorCode = colorCode;
        return this;
    }

    public String getCreationDateTime() {
        return creationDateTime;
    }

    public SearchedResultModel setCreationDateTime(String creationDateTime) {
        this.creationDateTime = creationDateTime;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public SearchedResultModel setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    /**
     * Returns the boxed flag, which getMessageDetail always sets to true or false but a caller of
     * setFavourite can set to null.
     */
    public Boolean getFavourite() {
        return isFavourite;
    }

    public SearchedResultModel setFavourite(Boolean favourite) {
        isFavourite = favourite;
        return this;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public SearchedResultModel setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
        return this;
    }

    public String getFileId() {
        return fileId;
    }

    public SearchedResultModel setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public SearchedResultModel setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFileSize() {
        return fileSize;
    }

    public SearchedResultModel setFileSize(String fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public String getFileType() {
        return fileType;
    }

    public SearchedResultModel setFileType(String fileType) {
        this.fileType = fileType;
        return this;
    }

    public Boolean getForward() {
        return isForward;
    }

    public SearchedResultModel setForward(Boolean forward) {
        isForward = forward;
        return this;
    }

    public Boolean getFromChat() {
        return isFromChat;
    }

    /**
     * Returns void, so getMessageDetail calls it as a separate statement.
     */
    public void setFromChat(Boolean fromChat) {
        isFromChat = fromChat;
    }

    public String getGroupProfileImageCacheKey() {
        return groupProfileImageCacheKey;
    }

    public void setGroupProfileImageCacheKey(String groupProfileImageCacheKey) {
        this.groupProfileImageCacheKey = groupProfileImageCacheKey;
    }

    public Long getImportantMsgId() {
        return importantMsgId;
    }

    public void setImportantMsgId(Long importantMsgId) {
        this.importantMsgId = importantMsgId;
    }

    public String getIndexingString() {
        return indexingString;
    }

    public SearchedResultModel setIndexingString(String indexingString) {
        this.indexingString = indexingString;
        return this;
    }

    public String getLink() {
        return link;
    }

    public SearchedResultModel setLink(String link) {
        this.link = link;
        return this;
    }

    public String getLinkText() {
        return linkText;
    }

    public SearchedResultModel setLinkText(String linkText) {
        this.linkText = linkText;
        return this;
    }

    /**
     * Stays null until setMediaMessageExtraEntity has parsed a content string that holds a media
     * part.
     */
    public MediaMessageExtraEntity getMediaMessageExtraEntity() {
        return mMediaMessageExtraEntity;
    }

    /**
     * Parses imageJsonString through MessageFileUtils and skips parsing for null. If the parsed
     * entry or its media part is null, the current entity is left as it is rather than cleared.
     */
    public void setMediaMessageExtraEntity(String imageJsonString) {
        MediaMessageTeamsEntry mediaEntry = imageJsonString != null ? MessageFileUtils.parseMediaMessageEntry(imageJsonString)
                : null;
        if (mediaEntry != null) {
            MediaTeamsEntry mediaTeamsEntry = mediaEntry.media;
            if (mediaTeamsEntry != null) {
                // A fresh entity is built from empty() using both the media part and the entry's
                // constraints.
                mMediaMessageExtraEntity = MediaMessageExtraEntity.empty().fromTeamsEntry(mediaTeamsEntry, mediaEntry.constraints);
            }
        }
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMedialFileUri() {
        return medialFileUri;
    }

    public void setMedialFileUri(String medialFileUri) {
        this.medialFileUri = medialFileUri;
    }

    public String getMemberGlobalName() {
        return memberGlobalName;
    }

    public SearchedResultModel setMemberGlobalName(String memberGlobalName) {
        this.memberGlobalName = memberGlobalName;
        return this;
    }

    public String getMemberLocalName() {
        return memberLocalName;
    }

    public SearchedResultModel setMemberLocalName(String memberLocalName) {
        this.memberLocalName = memberLocalName;
        return this;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public SearchedResultModel setMessageBody(String messageBody) {
        this.messageBody = messageBody;
        return this;
    }

    /**
     * Returns 0 for a null id. equals and hashCode use the raw boxed field, so two models with
     * null ids are equal even though both report 0 here.
     */
    public long getMessageId() {
        return messageId == null ? 0 : messageId;
    }

    public SearchedResultModel setMessageId(Long messageId) {
        this.messageId = messageId;
        return this;
    }

    public String getMessageIdString() {
        return messageIdString;
    }

    public SearchedResultModel setMessageIdString(String messageIdString) {
        this.messageIdString = messageIdString;
        return this;
    }

    public long getMessageTimeStamp() {
        return messageTimeStamp == null ? 0 : messageTimeStamp;
    }

    public SearchedResultModel setMessageTimeStamp(Long messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
        return this;
    }

    public String getMessageTimeStampString() {
        return messageTimeStampString;
    }

    public SearchedResultModel setMessageTimeStampString(String messageTimeStampString) {
        this.messageTimeStampString = messageTimeStampString;
        return this;
    }

    public String getMessageType() {
        return messageType;
    }

    public SearchedResultModel setMessageType(String messageType) {
        this.messageType = messageType;
        return this;
    }

    /**
     * Maps a null stored through setMessageTypeInt back to 0.
     */
    public int getMessageTypeInt() {
        return messageTypeInt == null ? 0 : messageTypeInt;
    }

    public SearchedResultModel setMessageTypeInt(Integer messageTypeInt) {
        this.messageTypeInt = messageTypeInt;
        return this;
    }

    public Integer getMsgContentType() {
        return msgContentType;
    }

    public void setMsgContentType(Integer msgContentType) {
        this.msgContentType = msgContentType;
    }

    public long getMultiParentMessageId() {
        return multiParentMessageId == null ? 0 : multiParentMessageId;
    }

    /**
     * Takes a primitive long, so a null cannot be passed in through this setter; the value is
     * boxed into the field.
     */
    public SearchedResultModel setMultiParentMessageId(long multiParentMessageId) {
        this.multiParentMessageId = multiParentMessageId;
        return this;
    }

    public String getOpenGraphJson() {
        return openGraphJson;
    }

    /**
     * Accepts null, which replaces the "" default and is written to and read from a parcel as
     * null.
     */
    public SearchedResultModel setOpenGraphJson(String openGraphJson) {
        this.openGraphJson = openGraphJson;
        return this;
    }

    public String getOriginalMessageSenderGlobalName() {
        return originalMessageSenderGlobalName;
    }

    public SearchedResultModel setOriginalMessageSenderGlobalName(String originalMessageSenderGlobalName) {
        this.originalMessageSenderGlobalName = originalMessageSenderGlobalName;
        return this;
    }

    public long getOriginalMessageSenderId() {
        return originalMessageSenderId == null ? 0 : originalMessageSenderId;
    }

    public SearchedResultModel setOriginalMessageSenderId(Long originalMessageSenderId) {
        this.originalMessageSenderId = originalMessageSenderId;
        return this;
    }


    public String getOriginalMessageSenderLocalName() {
        return originalMessageSenderLocalName;
    }

    public SearchedResultModel setOriginalMessageSenderLocalName(String originalMessageSenderLocalName) {
        this.originalMessageSenderLocalName = originalMessageSenderLocalName;
        return this;
    }

    public String getOwnerUserId() {
        return ownerUserId;
    }

    public SearchedResultModel setOwnerUserId(String ownerUserId) {
        this.ownerUserId = ownerUserId;
        return this;
    }

    public long getParentMessageId() {
        // Returns 0 when no parent id is stored.
        return parentMessageId == null ? 0 : parentMessageId;
    }

    public SearchedResultModel setParentMessageId(Long parentMessageId) {
        this.parentMessageId = parentMessageId;
        return this;
    }

    public Boolean getPinned() {
        return isPinned;
    }

    public SearchedResultModel setPinned(Boolean pinned) {
        isPinned = pinned;
        return this;
    }

    public String getPinnedMessageId() {
        return pinnedMessageId;
    }

    public SearchedResultModel setPinnedMessageId(String pinnedMessageId) {
        this.pinnedMessageId = pinnedMessageId;
        return this;
    }

    public String getPinnedMessageUserGlobalName() {
        return pinnedMessageUserGlobalName;
    }

    public SearchedResultModel setPinnedMessageUserGlobalName(String pinnedMessageUserGlobalName) {
        this.pinnedMessageUserGlobalName = pinnedMessageUserGlobalName;
        return this;
    }

    public String getPinnedMessageUserId() {
        return pinnedMessageUserId;
    }

    public SearchedResultModel setPinnedMessageUserId(String pinnedMessageUserId) {
        this.pinnedMessageUserId = pinnedMessageUserId;
        return this;
    }


    public String getPinnedMessageUserLocalName() {
        return pinnedMessageUserLocalName;
    }

    public SearchedResultModel setPinnedMessageUserLocalName(String pinnedMessageUserLocalName) {
        this.pinnedMessageUserLocalName = pinnedMessageUserLocalName;
        return this;
    }

    /**
     * Returns a primitive, so a null flag, set directly or read from a parcel, reads as false.
     */
    public boolean getReply() {
        if (isReply == null) {
            return false;
        } else {
            return isReply;
        }
    }

    public SearchedResultModel setReply(Boolean reply) {
        isReply = reply;
        return this;
    }

    /**
     * Maps null to 0, so a null stored through setReplyCount reads as zero replies.
     */
    public int getReplyCount() {
        return replyCount == null ? 0 : replyCount;
    }

    public SearchedResultModel setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
        return this;
    }

    public long getSenderUserId() {
        return senderUserId == null ? 0 : senderUserId;
    }

    public SearchedResultModel setSenderUserId(Long senderUserId) {
        this.senderUserId = senderUserId;
        return this;
    }

    /**
     * Same null-to-false rule as getReply.
     */
    public boolean getUpdated() {
        if (isUpdated == null) {
            return false;
        } else {
            return isUpdated;
        }
    }

    public SearchedResultModel setUpdated(Boolean updated) {
        isUpdated = updated;
        return this;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public SearchedResultModel setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
        return this;
    }

    public String getWorkspaceTitle() {
        return workspaceTitle;
    }

    public SearchedResultModel setWorkspaceTitle(String workspaceTitle) {
        this.workspaceTitle = workspaceTitle;
        return this;
    }

    /**
     * Rebuilds a model from a parcel written by writeToParcel. It reads the fields in exactly the
     * order they were written. Adding, removing or reordering a field on one side without the
     * other shifts every later read onto the wrong value.
     */
    public SearchedResultModel(Parcel in) {
        // These defaults are all overwritten by the reads below, since each of the seven flags is
        // read back from the parcel.
        isUpdated = false;
        isReply = false;
        isForward = false;
        isFavourite = false;
        isPinned = false;
        isChannelSelected = false;
        isFromChat = false;
        // readValue returns the Boolean as written, or null if null was written, and the cast
        // relies on the writer having used writeValue for this slot.
        isUpdated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        memberLocalName = in.readString();
        memberGlobalName = in.readString();
        link = in.readString();
        channelName = in.readString();
        colorCode = in.readString();
        workspaceTitle = in.readString();
        channelIdString = in.readString();
        linkText = in.readString();
        // Overwrites the "" default with whatever string was written, null included.
        openGraphJson = in.readString();
        messageIdString = in.readString();
        deviceType = in.readString();
        fileName = in.readString();
        indexingString = in.readString();
        ownerUserId = in.readString();
        fileSize = in.readString();
        fileExtension = in.readString();
        fileType = in.readString();
        fileId = in.readString();
        workspaceId = in.readString();
        creationDateTime = in.readString();
        pinnedMessageUserLocalName = in.readString();
        pinnedMessageUserGlobalName = in.readString();
        originalMessageSenderLocalName = in.readString();
        originalMessageSenderGlobalName = in.readString();
        pinnedMessageId = in.readString();
        pinnedMessageUserId = in.readString();
        messageType = in.readString();
        messageBody = in.readString();
        chatType = in.readString();
        messageTimeStampString = in.readString();
        // Each boxed Long slot comes back as a Long or as null, matching the writeValue calls in
        // writeToParcel.
        parentMessageId = (Long) in.readValue(Long.class.getClassLoader());
        messageTimeStamp = (Long) in.readValue(Long.class.getClassLoader());
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        multiParentMessageId = (Long) in.readValue(Long.class.getClassLoader());
        channelId = (Long) in.readValue(Long.class.getClassLoader());
        senderUserId = (Long) in.readValue(Long.class.getClassLoader());
        originalMessageSenderId = (Long) in.readValue(Long.class.getClassLoader());
        // messageTypeInt and replyCount are read back as written, so a parcelled null replaces
        // their 0 defaults; their getters still return 0.
        messageTypeInt = (Integer) in.readValue(Integer.class.getClassLoader());
        replyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        isReply = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isForward = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPinned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isChannelSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFromChat = (Boolean) in.readValue(Boolean.class.getClassLoader());
        chatProfileDetail = in.readString();
        chatProfileuserId = in.readString();
        chatProfileUrlSingleChat = in.readString();
        blueChatType = (Integer) in.readValue(Integer.class.getClassLoader());
        groupProfileImageCacheKey = in.readString();
        msgContentType = (Integer) in.readValue(Integer.class.getClassLoader());
        medialFileUri = in.readString();
        // Must pair with the writeInt for mediaType; readValue here would read the wrong format.
        mediaType = in.readInt();
        chatroomNickName = in.readString();
    }

    /**
     * Returns 0 because none of the written fields carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed fields go through writeValue, which tags the type and records null. Strings go through
     * writeString, and mediaType through writeInt. The order here is the contract read back by the
     * Parcel constructor and readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first, so it must also be read first on both read paths.
        dest.writeValue(isUpdated);
        dest.writeString(memberLocalName);
        dest.writeString(memberGlobalName);
        dest.writeString(link);
        dest.writeString(channelName);
        dest.writeString(colorCode);
        dest.writeString(workspaceTitle);
        dest.writeString(channelIdString);
        dest.writeString(linkText);
        dest.writeString(openGraphJson);
        dest.writeString(messageIdString);
        dest.writeString(deviceType);
        dest.writeString(fileName);
        dest.writeString(indexingString);
        dest.writeString(ownerUserId);
        dest.writeString(fileSize);
        dest.writeString(fileExtension);
        dest.writeString(fileType);
        dest.writeString(fileId);
        dest.writeString(workspaceId);
        dest.writeString(creationDateTime);
        dest.writeString(pinnedMessageUserLocalName);
        dest.writeString(pinnedMessageUserGlobalName);
        dest.writeString(originalMessageSenderLocalName);
        dest.writeString(originalMessageSenderGlobalName);
        dest.writeString(pinnedMessageId);
        dest.writeString(pinnedMessageUserId);
        dest.writeString(messageType);
        dest.writeString(messageBody);
        dest.writeString(chatType);
        dest.writeString(messageTimeStampString);
        // The seven Long values follow all of the strings and must stay in this order: parent,
        // timestamp, message, multi-parent, channel, sender, original sender.
        dest.writeValue(parentMessageId);
        dest.writeValue(messageTimeStamp);
        dest.writeValue(messageId);
        dest.writeValue(multiParentMessageId);
        dest.writeValue(channelId);
        dest.writeValue(senderUserId);
        dest.writeValue(originalMessageSenderId);
        dest.writeValue(messageTypeInt);
        dest.writeValue(replyCount);
        dest.writeValue(isReply);
        dest.writeValue(isForward);
        dest.writeValue(isFavourite);
        dest.writeValue(isPinned);
        dest.writeValue(isChannelSelected);
        dest.writeValue(isFromChat);
        dest.writeString(chatProfileDetail);
        dest.writeString(chatProfileuserId);
        dest.writeString(chatProfileUrlSingleChat);
        dest.writeValue(blueChatType);
        dest.writeString(groupProfileImageCacheKey);
        // The content sub-type is written right after groupProfileImageCacheKey, matching its read
        // slot.
        dest.writeValue(msgContentType);
        dest.writeString(medialFileUri);
        // Written as a plain int, which matches the primitive field and the readInt on the read
        // side.
        dest.writeInt(mediaType);
        // The last field in the stream; any new field appended after it must be appended to both
        // read paths at the same point.
        dest.writeString(chatroomNickName);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so this
     * name and its modifiers must stay as they are.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SearchedResultModel> CREATOR = new Parcelable.Creator<SearchedResultModel>() {
        @Override
        public SearchedResultModel createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, so its read order applies here too.
            return new SearchedResultModel(in);
        }

        @Override
        public SearchedResultModel[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new SearchedResultModel[size];
        }
    };

    /**
     * Reads the same sequence into an existing instance instead of a new one, so it must stay in
     * step with writeToParcel and the Parcel constructor. Unlike that constructor, it does not
     * reset the flags first, since each flag is overwritten by its read.
     */
    public void readFromParcel(Parcel in) {
        isUpdated = (Boolean) in.readValue(Boolean.class.getClassLoader());
        memberLocalName = in.readString();
        memberGlobalName = in.readString();
        link = in.readString();
        channelName = in.readString();
        colorCode = in.readString();
        workspaceTitle = in.readString();
        channelIdString = in.readString();
        linkText = in.readString();
        openGraphJson = in.readString();
        messageIdString = in.readString();
        deviceType = in.readString();
        fileName = in.readString();
        indexingString = in.readString();
        ownerUserId = in.readString();
        fileSize = in.readString();
        fileExtension = in.readString();
        fileType = in.readString();
        fileId = in.readString();
        workspaceId = in.readString();
        creationDateTime = in.readString();
        pinnedMessageUserLocalName = in.readString();
        pinnedMessageUserGlobalName = in.readString();
        originalMessageSenderLocalName = in.readString();
        originalMessageSenderGlobalName = in.readString();
        pinnedMessageId = in.readString();
        pinnedMessageUserId = in.readString();
        messageType = in.readString();
        messageBody = in.readString();
        chatType = in.readString();
        messageTimeStampString = in.readString();
        parentMessageId = (Long) in.readValue(Long.class.getClassLoader());
        messageTimeStamp = (Long) in.readValue(Long.class.getClassLoader());
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        multiParentMessageId = (Long) in.readValue(Long.class.getClassLoader());
        channelId = (Long) in.readValue(Long.class.getClassLoader());
        senderUserId = (Long) in.readValue(Long.class.getClassLoader());
        originalMessageSenderId = (Long) in.readValue(Long.class.getClassLoader());
        messageTypeInt = (Integer) in.readValue(Integer.class.getClassLoader());
        replyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        isReply = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isForward = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isPinned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isChannelSelected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isFromChat = (Boolean) in.readValue(Boolean.class.getClassLoader());
        chatProfileDetail = in.readString();
        chatProfileuserId = in.readString();
        chatProfileUrlSingleChat = in.readString();
        blueChatType = (Integer) in.readValue(Integer.class.getClassLoader());
        groupProfileImageCacheKey = in.readString();
        msgContentType = (Integer) in.readValue(Integer.class.getClassLoader());
        medialFileUri = in.readString();
        mediaType = in.readInt();
        chatroomNickName = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        // Same reference is equal without comparing fields.
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance is never equal to a plain
        // SearchedResultModel.
        if (o == null || getClass() != o.getClass()) return false;
        SearchedResultModel that = (SearchedResultModel) o;
        // Only messageId decides equality. Two results with the same id but different text, flags
        // or file data are equal, and two models whose ids are both null are equal too.
        return Objects.equals(messageId, that.messageId);
    }

    @Override
    public int hashCode() {
        // Uses only messageId, matching equals. For messageId 5, Objects.hash gives 31 + 5 = 36;
        // for a null id it gives 31.
        return Objects.hash(messageId);
    }

}
