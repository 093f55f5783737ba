/*
 * A mutable description of a message to send: its text, MessageType, thread, mentions, media
 * extra, pinned flag, message id and sequence. The four-argument constructor sets mentions and
 * sequence. The two-argument one leaves mentions null and sequence 0. Both leave threadId,
 * messageId, isPinned and mediaExtra at 0, false or null until their setters run.
 */
package unnamed;

import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.ArrayList;

public class OutgoingMessage {
    public String text;
    public MessageType channel;
    public long threadId;

    public ArrayList<MentionMemberItem> mentions;
    public MediaMessageExtraEntity mediaExtra;

    public boolean isPinned;
    public long messageId;

    public long sequence;


    /**
     * mentions is stored as given, with no null check, so callers reading getMentions must handle
     * whatever was passed here.
     */
    public OutgoingMessage(MessageType channel, String text, ArrayList<MentionMemberItem> mentions, long sequence) {
        this.channel = channel;
        this.text = text;
        this.mentions = mentions;
        this.sequence = sequence;
    }

    public OutgoingMessage(MessageType channel, String text) {
        this.channel = channel;
        this.text = text;
    }

    public MessageType getChannel() {
        return channel;
    }

    public MediaMessageExtraEntity getMediaExtra() {
        return mediaExtra;
    }

    public ArrayList<MentionMemberItem> getMentions() {
        return mentions;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getThreadId() {
        return threadId;
    }

    public long getSequence() {
        return sequence;
    }

    public String getText() {
        return text;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setMediaExtra(MediaMessageExtraEntity extra) {
        this.mediaExtra = extra;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }
}
