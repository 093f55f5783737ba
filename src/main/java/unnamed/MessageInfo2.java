/*
 * Holds a message id and its record, copies them, and writes both into ContentValues: the id
 * column first, then whatever the record adds.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

public class MessageInfo2 {
    /**
     * -1 marks an id that was never set, and writeTo skips any id that is not positive.
     */
    public long messageId = -1;
    public MessageRecord2 content;
    public boolean selected = false;

    public MessageInfo2(long messageId) {
        setMessageId(messageId);
    }

    /**
     * A null source leaves the id at -1 and content null. selected is not carried over and starts
     * false.
     */
    public MessageInfo2(MessageInfo2 info) {
        if (info != null) {
            messageId = info.getMessageId();
            content = new MessageRecord2(info.getContent());
        }
    }

    public MessageInfo2(long messageId, MessageRecord2 content) {
        this.messageId = messageId;
        this.content = content;
    }

    public static MessageInfo2 forId(long messageId) {
        return new MessageInfo2(messageId);
    }

    public ContentValues writeTo(ContentValues values, boolean includeMessageId) {
        // The id is written only when requested and positive, so 0 and -1 are left out; the same
        // flag is passed on to the record.
        if (includeMessageId && messageId > 0) {
            values.put(MessageColumn.MESSAGE_ID.getColumnName(), messageId);
        }
        if (content != null) {
            content.fillContentValues(values, includeMessageId);
        }
        return values;
    }

    public ContentValues toContentValues(boolean includeMessageId) {
        return writeTo(new ContentValues(), includeMessageId);
    }

    /**
     * Returns a new mutable list holding this instance itself.
     */
    public List<MessageInfo2> toList() {
        List<MessageInfo2> list = new ArrayList<>();
        list.add(this);
        return list;
    }

    public long getMessageId() {
        return messageId;
    }

    public MessageRecord2 getContent() {
        return content;
    }

    public MessageInfo2 setMessageId(long messageId) {
        this.messageId = messageId;
        return this;
    }

    public MessageInfo2 setContent(MessageRecord2 content) {
        this.content = content;
        return this;
    }

    @Override
    public String toString() {
        return "mMessageId:" + messageId + ", " + content;
    }
}
