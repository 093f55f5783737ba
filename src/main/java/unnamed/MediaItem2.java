/*
 * Holds one media message for the pager. The message id, type, time, room, recall value, room type
 * and constraint are fixed at construction. Content, download path and progress change in place as
 * the media is fetched, so every holder of this object sees the new values. progress has no
 * constructor argument and starts at 0. The setters accept any value without checks.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;

/**
 * One page of the chat media pager: an image or video message of a room, with its local download
 * path and the download progress the pager shows.
 */
public class MediaItem2 {
    private final long messageId;
    /**
     * content and downloadPath are non-final so a finished download can be recorded on the same
     * object the pager's list already holds.
     */
    private String content;
    private String downloadPath;
    private final ChatMessageType mediaType;
    private final long receiveTime;
    private final long roomId;
    /**
     * recall and constraint have no getters here; they show up only in toString.
     */
    private final int recall;
    private final ChatroomType chatType;
    private final ConstraintEntry constraint;
    /**
     * No constructor argument, so a new item reports 0 until setProgress is called. The setter
     * does not clamp, so any int is stored as given.
     */
    private int progress;

    public MediaItem2(long messageId, String content, String downloadPath, ChatMessageType mediaType,
                      long receiveTime, long roomId, int recall, ChatroomType chatType,
                      ConstraintEntry constraint) {
        this.messageId = messageId;
        this.content = content;
        this.downloadPath = downloadPath;
        this.mediaType = mediaType;
        this.receiveTime = receiveTime;
        this.roomId = roomId;
        this.recall = recall;
        this.chatType = chatType;
        this.constraint = constraint;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public ChatMessageType getMediaType() {
        return mediaType;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public long getRoomId() {
        return roomId;
    }

    public ChatroomType getChatType() {
        return chatType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        // For logging. content and progress are left out, so two items that differ only in those
        // print the same.
        return "messageId=" + messageId + ", mediaType=" + mediaType + ", receiveTime=" + receiveTime
                + ", roomId=" + roomId + ", recall=" + recall + ", chatType=" + chatType
                + ", downloadPath=" + downloadPath + ", constraint=" + constraint;
    }
}
