package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

/**
 * The message a reply quotes: its id, type, sequence, text and the text shown in the quote, who
 * sent it and how its media is described. The input keeps it while the reply is composed.
 */
public class ChatMessageItem {
    public final long messageId;
    public final int messageType;
    public final int extraType;
    public final long messageSeq;
    public final String content;
    public final String replyContent;
    public final long senderId;
    public final String title;
    public final String senderName;
    public final String description;
    public final String displayName;
    public final String avatarUrl;
    public final ChatMessageType mediaType;
    public final String mediaPath;
    public final ConstraintEntry constraintEntry;

    public ChatMessageItem(long messageId, int messageType, int extraType, long messageSeq, String content, String replyContent,
                           long senderId, String title, String senderName, String description, String displayName, String avatarUrl,
                           ChatMessageType mediaType, String mediaPath, ConstraintEntry constraintEntry) {
        this.messageId = messageId;
        this.messageType = messageType;
        this.extraType = extraType;
        this.messageSeq = messageSeq;
        this.content = content;
        this.replyContent = replyContent;
        this.senderId = senderId;
        this.title = title;
        this.senderName = senderName;
        this.description = description;
        this.displayName = displayName;
        this.avatarUrl = avatarUrl;
        this.mediaType = mediaType;
        this.mediaPath = mediaPath;
        this.constraintEntry = constraintEntry;
    }
}
