/*
 * A list item holding one message's text, sender name, timestamp, unread count and last-read time.
 * The constructor sets those five fields, which are then read through getters. The fields are
 * public, so other code can also change them directly after construction.
 */
package unnamed;

import android.graphics.Bitmap;

import com.lansabex.teams.core.module.messaging.FileType;

public class MessageItem2 extends BaseItem {
    public String content;
    public long lastReadTime;
    public String senderName;
    public long timestamp;
    public long unreadCount;

    public MessageItem2(String content, long id, long timestamp, String senderName, String description, long unreadCount, long lastReadTime, Bitmap bitmap, FileType fileType) {
        this.content = content;
        this.timestamp = timestamp;
        this.senderName = senderName;
        this.unreadCount = unreadCount;
        this.lastReadTime = lastReadTime;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getLastReadTime() {
        return this.lastReadTime;
    }

    public long getUnreadCount() {
        return this.unreadCount;
    }

    public String getContent() {
        return this.content;
    }
}
