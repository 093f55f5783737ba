/*
 * Wraps a notice board item and the channel it was posted in, and answers everything a message
 * view needs through getters that tolerate a missing item or channel. fromNoticeBoardItem derives
 * the message type and the file type once, when the model is built, and getViewType turns those
 * two values into a layout code. Most getters read straight from the item or its media entity. A
 * missing item gives null, 0 or an empty list instead of throwing. Several getter names do not
 * match what they return, so check the body before using one.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.MultiFileMessageItem;

import java.util.ArrayList;

/**
 * What a saved or pinned channel message view shows: the notice board item, the channel it was
 * posted in, and the message and file type that choose the view.
 */
public class TeamsMessageModel {

    public static final int VIEW_TYPE_TEXT = 1;
    public static final int VIEW_TYPE_FILE = 2;
    public static final int VIEW_TYPE_MEDIA = 3;
    public static final int VIEW_TYPE_STICKER = 4;
    public static final int VIEW_TYPE_MULTI = 21;
    public static final int VIEW_TYPE_OTHER = 0;

    public NoticeBoardItem noticeBoardItem;
    public ChannelInfoModel channelInfo;
    public MessageType messageType = MessageType.UNDEFINED;
    public FileType fileType;

    /**
     * With a null item, or an item with no type, the message type stays UNDEFINED. With no media
     * entity, the file type stays null.
     */
    public static TeamsMessageModel fromNoticeBoardItem(NoticeBoardItem item, ChannelInfoModel channelInfo) {
        TeamsMessageModel model = new TeamsMessageModel();
        model.noticeBoardItem = item;
        model.channelInfo = channelInfo;
        if (item != null) {
            if (item.getMsgType() != null) {
                model.messageType = MessageType.fromProtoNumber(item.getMsgType());
            }
            if (item.getMediaEntity() != null) {
                model.fileType = item.getMediaEntity().getType();
            }
        }
        return model;
    }

    public NoticeBoardItem getNoticeBoardItem() {
        return noticeBoardItem;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Text 1, file 2, image and video 3, emoticon 4, several files 21; anything else 0.
     */
    public int getViewType() {
        if (messageType == null) {
            return VIEW_TYPE_OTHER;
        }
        switch (messageType) {
            case TEXT:
            case UPDATED_TEXT:
            case RTF:
            case UPDATED_RTF:
                return VIEW_TYPE_TEXT;
            case FILE:
            case DELETED_FILE:
                return VIEW_TYPE_FILE;
            case MEDIA:
                // A MEDIA message whose file type is neither image, video nor STICON, including a
                // null file type, falls through to the file code 2.
                if (fileType == FileType.IMAGE || fileType == FileType.VIDEO) {
                    return VIEW_TYPE_MEDIA;
                }
                if (fileType == FileType.STICON) {
                    return VIEW_TYPE_STICKER;
                }
                return VIEW_TYPE_FILE;
            case MULTI:
                return VIEW_TYPE_MULTI;
            default:
                return VIEW_TYPE_OTHER;
        }
    }

    public long getMessageId() {
        // A missing item or a null id both give 0.
        return noticeBoardItem == null || noticeBoardItem.getId() == null ? 0L : noticeBoardItem.getId();
    }

    public long getParentMessageId() {
        return noticeBoardItem == null || noticeBoardItem.getParentMsgId() == null ? 0L : noticeBoardItem.getParentMsgId();
    }

    /**
     * The message body as it was posted.
     */
    public String getRawContent() {
        return noticeBoardItem == null ? null : noticeBoardItem.getContent();
    }

    public String getMediaPreview() {
        // Returns the same text as getRawContent.
        return getRawContent();
    }

    public MediaMessageExtraEntity getMediaExtra() {
        return noticeBoardItem == null ? null : noticeBoardItem.getMediaEntity();
    }

    public String getMediaUrl() {
        MediaMessageExtraEntity extra = getMediaExtra();
        return extra == null ? null : extra.getUrl();
    }

    public String getMediaPath() {
        MediaMessageExtraEntity extra = getMediaExtra();
        return extra == null ? null : extra.getLocalPath();
    }

    /**
     * The file id the download of this message's file is keyed by.
     */
    public String getMediaMime() {
        MediaMessageExtraEntity extra = getMediaExtra();
        return extra == null ? null : extra.getEspFileId();
    }

    public long getMediaSize() {
        MediaMessageExtraEntity extra = getMediaExtra();
        return extra == null ? 0L : extra.getSize();
    }

    /**
     * The file name shown on the file bubble.
     */
    public String getMediaThumbnail() {
        MediaMessageExtraEntity extra = getMediaExtra();
        return extra == null ? null : extra.getFileName();
    }

    /**
     * The icon for the file's kind.
     */
    public int getMediaDurationSec() {
        MediaMessageExtraEntity extra = getMediaExtra();
        // When there is no media entity, the icon for the UNKNOWN kind is returned.
        return FileThumbnailView.getLargeIconRes(extra == null ? AttachmentFileUtils.FileType.UNKNOWN : extra.getContentType());
    }

    public ChatMessageType getAttachmentInfo() {
        // Matches by the file type's type name; without a file type the result is UNKNOWN.
        return fileType == null ? ChatMessageType.UNKNOWN : ChatMessageType.fromLabel(fileType.getTypeName());
    }

    public ArrayList<MultiFileMessageItem> getMultiFileItems() {
        // Without an item, a new empty list is returned, so callers can iterate without a null
        // check.
        return noticeBoardItem == null ? new ArrayList<>() : noticeBoardItem.getMultiFileItems();
    }

    public MultiFileMessageItem findMultiFileItem(long msgId) {
        return noticeBoardItem == null ? null : noticeBoardItem.getMultiFileItemById(msgId);
    }

    public String getServerId() {
        // Returns the item's sender name.
        return noticeBoardItem == null ? null : noticeBoardItem.getSenderName();
    }

    public String getTitle() {
        return noticeBoardItem == null ? null : noticeBoardItem.getTitle();
    }

    /**
     * The name of the user a forwarded message came from; empty when it was not forwarded.
     */
    public String getSenderName() {
        return noticeBoardItem == null ? null : noticeBoardItem.getOriginalSenderName();
    }

    public long getSortKey() {
        // Also used by getUpdatedAt, so a favourite with no timestamp still gives 0 there.
        return noticeBoardItem == null || noticeBoardItem.getTimestamp() == null ? 0L : noticeBoardItem.getTimestamp();
    }

    /**
     * The sender's user id, by which the profile image is loaded.
     */
    public long getTimeStampMillis() {
        if (noticeBoardItem == null || noticeBoardItem.getSenderId() == null) {
            return 0L;
        }
        try {
            // A sender id of "1234" gives 1234, while a non-numeric id such as "abc" gives 0
            // instead of throwing.
            return Long.parseLong(noticeBoardItem.getSenderId());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Above 0 when the message is marked with an alarm (a favourite).
     */
    public long getUpdatedAt() {
        // A null isFavorited flag counts as not favourited.
        return noticeBoardItem != null && Boolean.TRUE.equals(noticeBoardItem.isFavorited) ? getSortKey() : 0L;
    }

    public String getWorkspaceName() {
        return channelInfo == null ? null : channelInfo.getWorkspaceName();
    }

    public String getWorkspaceColor() {
        return channelInfo == null ? null : channelInfo.getChannelWorkspaceColor();
    }

    public String getChannelTitle() {
        return channelInfo == null ? null : channelInfo.getChannelTitleName();
    }
}
