/*
 * Builds a display-ready saved-message record from one of two sources. fromImportantItem fills it
 * from an ImportantMsgItem and tags it kind 10101; fromSavedItem fills it from an
 * ImportantMessageItem and tags it kind 10102. Both factories call the setters directly, and for
 * media messages they first parse the media JSON with attachMedia or attachTeamsMedia, then copy
 * fields out of the parsed result, so the attach call has to run before those reads. Callers then
 * pick a layout code with computeViewType for kind 10101 or computeTeamsViewType for kind 10102,
 * and each of these also stores the code in viewType.
 */
package unnamed;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.models.MultiFileMessageItem;

import java.util.ArrayList;

public class ChatMessageItem2 {

    /**
     * Stays null until a compute method runs; after that it holds the last code that method
     * returned.
     */
    public Integer viewType = null;

    /**
     * Stays -1 until a factory copies in the real message id.
     */
    public long messageId = -1;
    public long sequence;
    public String threadKey = null;
    public Long parentId;

    public String summary = null;
    public CharSequence displayText = null;
    public CharSequence truncatedText = null;
    public MessageType messageType = null;
    public com.lansabex.teams.core.module.messaging.MessageType teamsMessageType = null;
    public ChatMessageType mediaType = null;
    public FileType fileType = null;
    public String subject = null;
    public String senderId = null;
    public String accentColor = null;
    public String displayName = null;
    public String preview = null;

    public long timestamp;
    // fields for media info
    public String fileName = null;
    public String mimeType = null;
    public String thumbnailUrl = null;
    public String sourceUrl = null;
    public String localPath = null;
    public long fileSize = 0;
    public String downloadUrl = null;

    /**
     * Icon resource picked from the file type, set only on the media branches of the factories;
     * otherwise it stays -1.
     */
    public int mediaCode = -1;

    /**
     * Set by attachMedia for kind 10101 items and left as it was when the text is null or does not
     * parse; extraEntity is the kind 10102 counterpart, set by attachTeamsMedia.
     */
    public MediaMessageExtra mediaResource;
    public MediaMessageExtraEntity extraEntity;

    /**
     * Source tag: 10101 for ImportantMsgItem and 10102 for ImportantMessageItem; isPlainMessage
     * and isTeamsMessage test exactly these two values.
     */
    public int messageKind = 10101;

    /**
     * Stays -99 unless fromImportantItem copies in the item's sort order; fromSavedItem never sets
     * it.
     */
    public int statusCode = -99;

    public ChatroomEntity chatroom = null;
    public ChatroomProfileInfo profileInfo = null;

    public MsgItem sourceItem = null;

    /**
     * Final, so setMultiFileItems copies entries into this list instead of replacing it, and
     * getMultiFileItems hands out this same live list.
     */
    public final ArrayList<MultiFileMessageItem> multiFileItems = new ArrayList<>();

    public Long messageNumber = null;

    public static ChatMessageItem2 fromImportantItem(ImportantMsgItem item) {
        ChatMessageItem2 it = new ChatMessageItem2();
        it.setMessageKind(10101);
        it.setMessageId(item.getMsgId());
        it.setSenderId(String.valueOf(item.getSenderId()));
        it.setMessageType(item.getMsgType());

        // Media fields are filled only for MEDIA messages; for other types they keep their
        // defaults (null strings, size 0, media code -1).
        if (it.getMessageType() == MessageType.MEDIA) {
            it.setMediaType(item.getMediaType());
            it.setSenderId(item.getMediaJson());
            it.attachMedia(item.getMediaJson());
            it.setMimeType(item.getMediaUrl());
            // A null or empty filename falls back to the media info, e.g. filename "" with info
            // "x" gives "x".
            it.setThumbnailUrl(item.getMediaFilename() == null || item.getMediaFilename().isEmpty() ? item.getMediaInfo() : item.getMediaFilename());
            it.discardLegacyTag(item.getMediaContent());
            it.setSourceUrl(item.getMediaJson());
            it.setLocalPath(item.getMediaInfo());
            it.discardLegacyText(item.getMediaExtension());
            // mediaResource is still null when the media JSON was null or did not parse, and in
            // that case the file size stays 0.
            if (it.getMediaResource() != null) {
                it.setFileSize(it.getMediaResource().getFileSize());
            }
            it.setDownloadUrl(null);

            it.setMediaCode(AttachmentUtils.FileIcon.getIconRes((AttachmentUtils.getFileType(item.getMediaExtension()))));
        }

        it.setSequence(item.getUpdateTime());
        it.setSubject(item.getSenderProfileUrl());
        it.setSummary(item.getSenderGlobalName());
        it.setThreadKey(item.getSenderLocalName());
        it.setMessageNumber(item.getSenderId());
        it.setTimestamp(item.getMessageTime());
        it.setAccentColor("#63a55d");

        // A null or empty chatroom title falls back to the chatroom name.
        it.setDisplayName(item.getChatroomTitle() == null || item.getChatroomTitle().isEmpty() ? item.getChatroomName() : item.getChatroomTitle());
        it.setPreview("");
        it.setTruncatedText(item.getLimitedText());

        it.setDisplayText(item.getDisplayText());

        it.setStatusCode(item.getSortOrder());
        it.setProfileInfo(item.getExtraInfo());
        it.setChatroom(item.getChatroom());
        it.setSourceItem(item.getMsgItem());

        // Only a keyword that parses to a positive long is stored: "42" sets fileName, while "0"
        // and "-3" do not. The empty check keeps "" away from Long.parseLong, but a non-numeric
        // keyword such as "abc" makes parseLong throw NumberFormatException out of this factory.
        if (item.keyword != null
                && !item.keyword.isEmpty()
                && Long.parseLong(item.keyword) > 0
                ) {
            it.setFileName(item.keyword);
        }

        return it;
    }

    public static ChatMessageItem2 fromSavedItem(ImportantMessageItem item) {
        ChatMessageItem2 it = new ChatMessageItem2();
        it.setMessageKind(10102);

        it.setMessageId(item.getMessageId());
        it.setSenderId(item.getBody());
        // fromProtoNumber turns the stored int into the teams enum, and computeTeamsViewType later
        // reads that enum.
        it.setTeamsMessageType(com.lansabex.teams.core.module.messaging.MessageType.fromProtoNumber(item.getMessageType()));

        // FILE and MEDIA share one branch because both get their media fields from the attached
        // extraEntity.
        if (it.getTeamsMessageType() == com.lansabex.teams.core.module.messaging.MessageType.FILE ||
                it.getTeamsMessageType() == com.lansabex.teams.core.module.messaging.MessageType.MEDIA) {
            it.setFileType(MediaMessageUtils.getMediaType(item.getBody()));
            // Has to run before the reads below. extraEntity is set only when the body parses to
            // an entry with a media part; otherwise it keeps its old value, which is null on a new
            // item, and the getExtraEntity calls below dereference it.
            it.attachTeamsMedia(item.getBody());

            it.setMimeType(it.getExtraEntity().getServerUrl());
            it.setThumbnailUrl(it.getExtraEntity().getFileName());
            it.setSourceUrl(it.getExtraEntity().getServerUrl());
            it.setLocalPath(it.getExtraEntity().getInfo());
            it.discardLegacyText(it.getExtraEntity().getExtension());
            it.setFileSize(it.getExtraEntity().getSize());
            it.setDownloadUrl(it.getExtraEntity().getEspFileId());

            // For teams items the icon is chosen from the entity's content type, not from a file
            // extension.
            it.setMediaCode(FileThumbnailView.getLargeIconRes(it.getExtraEntity().getContentType()));
        }

        it.setSequence(item.getReservedTime());
        it.setSubject(item.getSubject());
        it.setSummary(item.getSenderName());
        it.setThreadKey(item.getSenderLabel());
        // The sender id arrives as a string, so a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        it.setMessageNumber(Long.parseLong(item.getSenderId()));
        it.setTimestamp(item.getTimestamp());
        it.setAccentColor(item.getWorkspaceColor());

        it.setDisplayName(item.getWorkspaceName());
        it.setPreview(item.getChannelName());

        it.setFileName(item.getOriginSenderName());
        it.attachTeamsMedia(item.getBody());
        // The entries are copied into the final list, so later changes to the source item's list
        // do not show here.
        it.setMultiFileItems(item.getMultiFileMessages());
        it.setParentId(item.getParentMessageIdAsLong());

        // The body is turned into plain text and normalized before the translation separator is
        // searched for.
        String rawMsg = StringUtils.normalize(ChatTextUtil.htmlToPlainText(item.getBody()));
        if (rawMsg.contains("<!-- TRANS SEPERATOR -->")) {
            // split drops trailing empty strings, so "hello<!-- TRANS SEPERATOR -->" yields one
            // element and takes the else branch, which shows rawMsg without emoticon processing.
            String[] pair = rawMsg.split("<!-- TRANS SEPERATOR -->");
            if (pair.length >= 2) {
                // The part after the separator becomes the length-capped truncatedText; the part
                // before it becomes displayText.
                String translated = ChatTextUtil.htmlToPlainText(pair[1]);
                CharSequence spannable = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), translated, MessageType.fromMsgType(item.getMessageType()));
                // The limit is read from config as a string and parsed, so a non-numeric value
                // throws NumberFormatException. For example, with a limit of 500 a 620-character
                // spannable keeps its first 500 characters.
                int maxLen = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
                if (spannable.length() > maxLen) {
                    spannable = spannable.subSequence(0, maxLen);
                }
                it.setTruncatedText(spannable);
                it.setDisplayText(EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), pair[0], MessageType.fromMsgType(item.getMessageType())));
            } else {
                it.setDisplayText(rawMsg);
            }
        } else {
            // Without a separator the whole text goes into displayText, and truncatedText stays
            // null.
            String message = ChatTextUtil.htmlToPlainText(rawMsg);
            it.setDisplayText(EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), message, MessageType.fromMsgType(item.getMessageType())));
        }

        return it;
    }

    public long getSequence() {
        return sequence;
    }

    public Long getMessageNumber() {
        return messageNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSubject() {
        return subject;
    }

    public String getSummary() {
        return summary;
    }

    public String getThreadKey() {
        return threadKey;
    }

    public String getSenderId() {
        return senderId;
    }

    public CharSequence getDisplayText() {
        return displayText;
    }

    public CharSequence getTruncatedText() {
        return truncatedText;
    }

    public String getDisplayName() {
        return displayName;
    }

    public ChatroomProfileInfo getProfileInfo() {
        return profileInfo;
    }

    public ChatroomEntity getChatroom() {
        return chatroom;
    }

    public String getPreview() {
        return preview;
    }

    public ChatMessageType getMediaType() {
        return mediaType;
    }

    public FileType getFileType() {
        return fileType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public com.lansabex.teams.core.module.messaging.MessageType getTeamsMessageType() {
        return teamsMessageType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public MediaMessageExtraEntity getExtraEntity() {
        return extraEntity;
    }

    public MediaMessageExtra getMediaResource() {
        return mediaResource;
    }

    // Maps the message and media type to a view type code.
    public int computeViewType() {
        // Codes: 1 for the text types, 2 for file-like media, 3 for image, 4 for sticon, 5 for
        // RTF, and 0 for anything else, including a null type. For example, MEDIA with VIDEO gives
        // 2, and MEDIA with a null mediaType gives 0.
        int viewTypeCode;
        if (messageType == MessageType.TEXT
                || messageType == MessageType.UPDATED_TEXT
                || messageType == MessageType.NCUSTOM
                ) {
            viewTypeCode = 1;
        } else if (messageType == MessageType.MEDIA) {
            if (mediaType == ChatMessageType.FILE
                    || mediaType == ChatMessageType.CONTACT
                    || mediaType == ChatMessageType.DOCUMENT
                    || mediaType == ChatMessageType.AUDIO
                    || mediaType == ChatMessageType.VIDEO
                    ) {
                viewTypeCode = 2;
            } else if (mediaType == ChatMessageType.IMAGE) {
                viewTypeCode = 3;
            } else if (mediaType == ChatMessageType.STICON) {
                viewTypeCode = 4;
            } else {
                viewTypeCode = 0;
            }
        } else if (messageType == MessageType.RTF) {
            viewTypeCode = 5;
        } else {
            viewTypeCode = 0;
        }

        // The code is kept in viewType as well as returned.
        viewType = viewTypeCode;
        return viewType;
    }

    // Maps the teams message and file type to a view type code.
    public int computeTeamsViewType() {
        // Reads only teamsMessageType and fileType, so a kind 10101 item, which leaves these null,
        // always gets 0 here. Unlike the plain variant, ICS counts as file-like, DELETED_FILE maps
        // to 2 and MULTI maps to 21.
        int viewTypeCode;
        if (teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.TEXT
                || teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.UPDATED_TEXT
                || teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.NCUSTOM
                ) {
            viewTypeCode = 1;
        } else if (teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.FILE
                || teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.MEDIA
                ) {
            if (fileType == FileType.FILE
                    || fileType == FileType.CONTACT
                    || fileType == FileType.ICS
                    || fileType == FileType.DOCUMENT
                    || fileType == FileType.AUDIO
                    || fileType == FileType.VIDEO
                    ) {
                viewTypeCode = 2;
            } else if (fileType == FileType.IMAGE) {
                viewTypeCode = 3;
            } else if (fileType == FileType.STICON) {
                viewTypeCode = 4;
            } else {
                viewTypeCode = 0;
            }
        } else if (teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.DELETED_FILE
                ) {
            viewTypeCode = 2;
        } else if (teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.RTF
                ) {
            viewTypeCode = 5;
        } else if (teamsMessageType == com.lansabex.teams.core.module.messaging.MessageType.MULTI
                ) {
            viewTypeCode = 21;
        } else {
            viewTypeCode = 0;
        }

        viewType = viewTypeCode;
        return viewType;
    }

    /**
     * Compares against the kind tag set by fromImportantItem.
     */
    public boolean isPlainMessage () {
        return getMessageKind() == 10101;
    }

    /**
     * Compares against the kind tag set by fromSavedItem.
     */
    public boolean isTeamsMessage() {
        return getMessageKind() == 10102;
    }

    public int getMediaCode() {
        return mediaCode;
    }

    public void setDisplayText(CharSequence displayText) {
        this.displayText = displayText;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setThreadKey(String threadKey) {
        this.threadKey = threadKey;
    }

    public Long getParentId() {
        return parentId;
    }

    public final void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessageNumber(Long messageNumber) {
        this.messageNumber = messageNumber;
    }

    public void setAccentColor(String color) {
        this.accentColor = color;
    }

    public void setChatroom(ChatroomEntity chatroom) {
        this.chatroom = chatroom;
    }

    /**
     * Takes a JSON string and keeps the object parsed by GsonUtil.JSON_PARSER, not the raw text.
     */
    public void setProfileInfo(String profileInfo) {
        this.profileInfo = GsonUtil.JSON_PARSER.fromJson(profileInfo, ChatroomProfileInfo.class);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setTeamsMessageType(com.lansabex.teams.core.module.messaging.MessageType teamsMessageType) {
        this.teamsMessageType = teamsMessageType;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMediaType(ChatMessageType mediaType) {
        this.mediaType = mediaType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public void setTruncatedText(CharSequence truncatedText) {
        this.truncatedText = truncatedText;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setSourceItem(MsgItem sourceItem) {
        this.sourceItem = sourceItem;
    }

    public MsgItem getSourceItem() {
        return sourceItem;
    }

    public ArrayList<MultiFileMessageItem> getMultiFileItems() {
        return multiFileItems;
    }

    /**
     * Linear scan that returns the first entry whose id matches, or null when none does.
     */
    public MultiFileMessageItem findMultiFileItem(long id) {
        for (MultiFileMessageItem mfi: multiFileItems) {
            if (mfi.getMsgId().longValue() == id) {
                return mfi;
            }
        }
        return null;
    }

    /**
     * Clears first, so the list ends up with exactly the given entries in their given order.
     */
    public void setMultiFileItems(ArrayList<MultiFileMessageItem> multiFileItems) {
        this.multiFileItems.clear();
        this.multiFileItems.addAll(multiFileItems);
    }

    // Accepts the value but ignores it.
    public void discardLegacyTag(String s) {
    }

    // Accepts the value but ignores it.
    public void discardLegacyText(String s) {
    }

    /**
     * A null text, or one that MediaMessageHelper cannot turn into an entry, leaves mediaResource
     * unchanged.
     */
    public void attachMedia(String mediaSourceText) {
        if (mediaSourceText == null) return;

        MediaMessageEntry meme = MediaMessageHelper.getMediaMessageEntry(mediaSourceText);
        if (meme != null) {
            this.mediaResource = MediaMessageExtra.create().fromMediaMessage(meme);
        }
    }

    /**
     * Both the parsed entry and its media part have to be non-null; the entry's constraints are
     * passed along with the media to build extraEntity.
     */
    public void attachTeamsMedia(String mediaSourceText) {
        if (mediaSourceText == null) return;

        MediaMessageTeamsEntry mmeme = MediaMessageUtils.getMediaMessageEntry2(mediaSourceText);
        if (mmeme != null && mmeme.media != null) {
            this.extraEntity = MediaMessageExtraEntity.empty().fromTeamsEntry(mmeme.media, mmeme.constraints);
        }
    }

    public long getMessageId() {
        return messageId;
    }

    public final int getMessageKind() {
        return messageKind;
    }

    public final void setMessageKind(int messageKind) {
        this.messageKind = messageKind;
    }

    public void setMediaCode(int mediaCode) {
        this.mediaCode = mediaCode;
    }

}
