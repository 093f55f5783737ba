/*
 * Holds one forwarded message and turns it into what the send path needs. The two public
 * constructors differ only in the target: one takes a chat room and passes the channel item as
 * null, the other takes a channel chat item and passes the chat room as null, and both hand every
 * value to the private constructor. build() must run before getExtras or getMediaExtras, which
 * return null until then. build() reads mediaContent at the moment it runs, so a later setMediaUrl
 * does not reach an extra already built. Several getters are aliases that read the same field.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.forward.model.ImageDataForMultiShare;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.util.ArrayList;

/**
 * A message being forwarded, as read from the forward bundle: its type and text (or texts), the
 * attached media (local or server copy, name, size, constraints, or several shared images), the
 * target chat room or source channel message, and who forwarded it. build() derives the media
 * extra that the send path takes for a single MEDIA message.
 */
public class Attachment2 {

    private final ChatroomEntity chatroom;
    private final int contentType;
    private final String content;
    private final ArrayList<String> contents;
    private final int mediaContentType;
    private final String mediaContentFileName;
    /**
     * Not final because setMediaUrl replaces it after construction; getMediaUrl, getMediaContent
     * and getFilePath all return it.
     */
    private String mediaContent;
    private final String mediaContentServerUrl;
    private final long mediaContentFileSize;
    private final ArrayList<ImageDataForMultiShare> mediaContentList;
    private final ChannelChatItem channelChatItem;
    private final long senderId;
    private final ConstraintEntry constraintEntry;
    /**
     * Null until build() runs, and stays null after build() for any message type other than MEDIA.
     */
    private MediaMessageExtra extras;

    /**
     * Used when forwarding into a chat room; the channel chat item is passed on as null.
     */
    public Attachment2(ChatroomEntity chatroom, int contentType, String content, ArrayList<String> contents,
                       int mediaContentType, String mediaContentFileName, String mediaContent, String mediaContentServerUrl,
                       long mediaContentFileSize, ArrayList<ImageDataForMultiShare> mediaContentList, long senderId,
                       ConstraintEntry constraintEntry) {
        this(chatroom, contentType, content, contents, mediaContentType, mediaContentFileName, mediaContent,
                mediaContentServerUrl, mediaContentFileSize, mediaContentList, null, senderId, constraintEntry);
    }

    /**
     * Used when forwarding from a channel message; the chat room is passed on as null.
     */
    public Attachment2(int contentType, String content, ArrayList<String> contents, int mediaContentType,
                       String mediaContentFileName, String mediaContent, String mediaContentServerUrl, long mediaContentFileSize,
                       ArrayList<ImageDataForMultiShare> mediaContentList, ChannelChatItem channelChatItem, long senderId,
                       ConstraintEntry constraintEntry) {
        this(null, contentType, content, contents, mediaContentType, mediaContentFileName, mediaContent,
                mediaContentServerUrl, mediaContentFileSize, mediaContentList, channelChatItem, senderId, constraintEntry);
    }

    /**
     * Stores each argument as given; the two lists are kept by reference, so changes the caller
     * makes to them later show through the getters.
     */
    private Attachment2(ChatroomEntity chatroom, int contentType, String content, ArrayList<String> contents,
                        int mediaContentType, String mediaContentFileName, String mediaContent, String mediaContentServerUrl,
                        long mediaContentFileSize, ArrayList<ImageDataForMultiShare> mediaContentList,
                        ChannelChatItem channelChatItem, long senderId, ConstraintEntry constraintEntry) {
        this.chatroom = chatroom;
        this.contentType = contentType;
        this.content = content;
        this.contents = contents;
        this.mediaContentType = mediaContentType;
        this.mediaContentFileName = mediaContentFileName;
        this.mediaContent = mediaContent;
        this.mediaContentServerUrl = mediaContentServerUrl;
        this.mediaContentFileSize = mediaContentFileSize;
        this.mediaContentList = mediaContentList;
        this.channelChatItem = channelChatItem;
        this.senderId = senderId;
        this.constraintEntry = constraintEntry;
    }

    /**
     * A single MEDIA message gets its media extra: the type, the local file ("file:" URI) or the
     * media URI (none when the local copy is gone: the server copy is forwarded), the name shown
     * (the media's info), the server copy with its name and size, and the constraints. Other
     * messages have none.
     */
    public Attachment2 build() {
        // Only the MEDIA code gets an extra; every other code leaves extras null.
        if (contentType == MessageType.MEDIA.getCode()) {
            MediaMessageExtra extra = MediaMessageExtra.create();
            extra.setType(ChatMessageType.fromCode(mediaContentType));
            if (mediaContent != null && mediaContent.startsWith("file")) {
                extra.setFileUri(mediaContent);
            } else {
                extra.setMediaUri(mediaContent);
            }
            // The info comes from the message text (content) through MediaMessageHelper, not from
            // the file name set on the next line.
            extra.setInfo(MediaMessageHelper.getInfo(content));
            extra.setFileName(mediaContentFileName);
            extra.setServerFileUrl(mediaContentServerUrl);
            extra.setFileSize(mediaContentFileSize);
            extra.setConstraints(constraintEntry);
            extras = extra;
        } else {
            extras = null;
        }
        // Returns the same object so construction and build() can be chained.
        return this;
    }

    public ChatroomEntity getChatroom() {
        return chatroom;
    }

    /**
     * getMessageTypeCode and getMessageType both return contentType.
     */
    public int getMessageTypeCode() {
        return contentType;
    }

    public int getMessageType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }

    public String getMessageText() {
        return content;
    }

    /**
     * The texts when several are forwarded at once; this may be null, which toString allows for.
     */
    public ArrayList<String> getTextList() {
        return contents;
    }

    public int getMediaTypeCode() {
        return mediaContentType;
    }

    public int getMediaContentType() {
        return mediaContentType;
    }

    public String getFileName() {
        return mediaContentFileName;
    }

    public String getMediaUrl() {
        return mediaContent;
    }

    /**
     * Replaces the media location; call it before build(), since an extra already built keeps the
     * old value.
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaContent = mediaUrl;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public String getFilePath() {
        return mediaContent;
    }

    public String getServerUrl() {
        return mediaContentServerUrl;
    }

    public ArrayList<ImageDataForMultiShare> getMultiShareImages() {
        return mediaContentList;
    }

    public ArrayList<ImageDataForMultiShare> getMediaContentList() {
        return mediaContentList;
    }

    public ChannelChatItem getChannelChatItem() {
        return channelChatItem;
    }

    /**
     * Returns the sender id passed at construction, read here as the user who forwarded the
     * message.
     */
    public long getForwardedBy() {
        return senderId;
    }

    public ConstraintEntry getConstraint() {
        return constraintEntry;
    }

    public MediaMessageExtra getExtras() {
        return extras;
    }

    public MediaMessageExtra getMediaExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // Lists appear only as sizes (0 when null), and the message text and constraints are left
        // out.
        return "Attachment2{contentType=" + contentType + ", contents=" + (contents == null ? 0 : contents.size())
                + ", mediaContentType=" + mediaContentType + ", fileName=" + mediaContentFileName
                + ", mediaContent=" + mediaContent + ", serverUrl=" + mediaContentServerUrl
                + ", fileSize=" + mediaContentFileSize + ", images=" + (mediaContentList == null ? 0 : mediaContentList.size())
                + ", forwardedBy=" + senderId + "}";
    }
}
