/*
 * A plain holder for a message to be sent with its chat room type, text, optional mention members,
 * message and thread ids, and a media payload set afterward through setPayload().
 */
package unnamed;

import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import java.util.ArrayList;

public class MentionRequest {

    public MediaMessageExtra payload;
    public MessageType chatRoom;
    public String text;
    public ArrayList<MentionMemberItem> mentionMembers;
    public long messageId;
    public long threadId;

    /**
     * Constructors that do not take an argument leave its field at the default: messageId and
     * threadId 0, mentionMembers null. payload stays null in all of them until setPayload() is
     * called.
     */
    public MentionRequest(MessageType chatRoom, String text, ArrayList<MentionMemberItem> mentionMembers) {
        this.chatRoom = chatRoom;
        this.text = text;
        this.mentionMembers = mentionMembers;
    }

    public MentionRequest(MessageType chatRoom, String text, ArrayList<MentionMemberItem> mentionMembers, long messageId, long threadId) {
        this.chatRoom = chatRoom;
        this.text = text;
        this.mentionMembers = mentionMembers;
        this.messageId = messageId;
        this.threadId = threadId;
    }

    /**
     * Creates a request with no mention list; getMentionMembers() then returns null, not an empty
     * list.
     */
    public MentionRequest(MessageType chatRoom, String text) {
        this.chatRoom = chatRoom;
        this.text = text;
    }

    public MentionRequest(MessageType chatRoom, String text, long messageId) {
        this.chatRoom = chatRoom;
        this.text = text;
        this.messageId = messageId;
    }

    public long getMessageId() {
        return messageId;
    }

    public MediaMessageExtra getPayload() {
        return payload;
    }

    public ArrayList<MentionMemberItem> getMentionMembers() {
        return mentionMembers;
    }

    public MessageType getChatRoom() {
        return chatRoom;
    }

    public long getThreadId() {
        return threadId;
    }

    public String getText() {
        return text;
    }

    public void setPayload(MediaMessageExtra payload) {
        this.payload = payload;
    }
}
