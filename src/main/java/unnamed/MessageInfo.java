/*
 * Holds one message's text, author, state flags, counters and timestamps as public fields. Most
 * fields have a plain getter and a setter that writes that one field and returns this, so calls
 * can be chained. Nothing is validated or derived: values come out exactly as they went in, and
 * fields can also be written directly without the setters. Initial values are Java defaults except
 * deadline, which starts at -1.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.MessageType;

import java.util.ArrayList;

public class MessageInfo extends BaseModel {
    public String subject;
    public String content;
    public String author;
    /**
     * status, type and flag are raw ints with no range check; any int passes through their setters
     * unchanged.
     */
    public int status;
    public int type;
    public int flag;
    /**
     * Times are plain longs. No unit, time zone or ordering between them is checked here, so
     * setEndTime accepts a value earlier than startTime.
     */
    public long deleteTime;
    public long startTime;
    public long dueTime;
    public boolean enabled;
    /**
     * read, pinned and starred are independent flags. Setting one changes no other flag or
     * timestamp, so setRead(true) leaves openTime as it was.
     */
    public boolean read;
    public boolean pinned;
    public boolean starred;
    /**
     * messageType and the int type are separate fields, and changing one leaves the other as it
     * was, so callers that rely on both must set both.
     */
    public MessageType messageType;
    public String title;
    public String url;
    public long createdTime;
    /**
     * Starts at -1 rather than 0, so getDeadline returns -1 until setDeadline is called; passing
     * -1 back restores that initial value.
     */
    public long deadline = -1L;
    public int priority;
    public long scheduledTime;
    public long expireTime;
    public String summary;
    public int level;
    public String label;
    public int rank;
    public long openTime;
    public String category;
    /**
     * viewCount, replyCount and likeCount are stored as set, with no increment helpers and no
     * floor, so setLikeCount(-1) stores -1.
     */
    public int viewCount;
    public int replyCount;
    public int likeCount;
    public long remindTime;
    public String note;
    public long modifyTime;
    public long endTime;
    public String description;
    public String location;
    public long archiveTime;
    public long closeTime;
    public long publishTime;
    public String tag;
    public String iconUrl;
    public String avatarUrl;
    public String thumbnailUrl;
    public long updatedTime;
    /**
     * receiveTime, serverWorkspaceId and workspaceTitle have setters but no getters, so readers
     * use these public fields directly.
     */
    public long receiveTime;
    public long serverWorkspaceId;
    public String workspaceTitle;

    /**
     * BaseModel's constructor runs first. type 0 and enabled false are the starting values here,
     * and deadline's -1 comes from its field initializer.
     */
    public MessageInfo() {
        new ArrayList();
        this.type = 0;
        this.enabled = false;
    }

    /**
     * Getters return fields as stored, including null for any string never set, so callers must
     * handle a null subject, content or author.
     */
    public String getSubject() {
        return this.subject;
    }

    public String getContent() {
        return this.content;
    }

    public String getAuthor() {
        return this.author;
    }

    public int getStatus() {
        return this.status;
    }

    public int getType() {
        return this.type;
    }

    public int getFlag() {
        return this.flag;
    }

    public long getDeleteTime() {
        return this.deleteTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getDueTime() {
        return this.dueTime;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isRead() {
        return this.read;
    }

    public boolean isStarred() {
        return this.starred;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public int getPriority() {
        return this.priority;
    }

    public long getScheduledTime() {
        return this.scheduledTime;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public int getLevel() {
        return this.level;
    }

    public int getRank() {
        return this.rank;
    }

    public long getOpenTime() {
        return this.openTime;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public int getReplyCount() {
        return this.replyCount;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public long getRemindTime() {
        return this.remindTime;
    }

    public String getNote() {
        return this.note;
    }

    public String getTag() {
        return this.tag;
    }

    public String getLabel() {
        return this.label;
    }

    public String getAvatarUrl() {
        return this.avatarUrl;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLocation() {
        return this.location;
    }

    public String getCategory() {
        return this.category;
    }

    public long getArchiveTime() {
        return this.archiveTime;
    }

    public long getUpdatedTime() {
        return this.updatedTime;
    }

    public long getCloseTime() {
        return this.closeTime;
    }

    public long getPublishTime() {
        return this.publishTime;
    }

    /**
     * Each setter returns this, so a message can be built in one expression. For example, new
     * MessageInfo().setSubject(s).setRead(true).setPriority(2) leaves every other field at its
     * initial value.
     */
    public MessageInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public MessageInfo setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageInfo setAuthor(String author) {
        this.author = author;
        return this;
    }

    public MessageInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Changes only the int type; messageType is untouched.
     */
    public MessageInfo setType(int type) {
        this.type = type;
        return this;
    }

    public MessageInfo setFlag(int flag) {
        this.flag = flag;
        return this;
    }

    public MessageInfo setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
        return this;
    }

    public MessageInfo setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public MessageInfo setDueTime(long dueTime) {
        this.dueTime = dueTime;
        return this;
    }

    public MessageInfo setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
        return this;
    }

    public MessageInfo setServerWorkspaceId(long serverWorkspaceId) {
        this.serverWorkspaceId = serverWorkspaceId;
        return this;
    }

    public MessageInfo setWorkspaceTitle(String workspaceTitle) {
        this.workspaceTitle = workspaceTitle;
        return this;
    }

    public MessageInfo setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public MessageInfo setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
        return this;
    }

    /**
     * url, iconUrl, avatarUrl and thumbnailUrl are stored as given, without parsing or trimming,
     * so an empty string stays empty rather than becoming null.
     */
    public MessageInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public MessageInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageInfo setRead(boolean read) {
        this.read = read;
        return this;
    }

    public MessageInfo setStarred(boolean starred) {
        this.starred = starred;
        return this;
    }

    public MessageInfo setPinned(boolean pinned) {
        this.pinned = pinned;
        return this;
    }

    public MessageInfo setDeadline(long deadline) {
        this.deadline = deadline;
        return this;
    }

    public MessageInfo setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public MessageInfo setScheduledTime(long scheduledTime) {
        this.scheduledTime = scheduledTime;
        return this;
    }

    public MessageInfo setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        return this;
    }

    /**
     * level, rank and priority are independent ints with no ordering rule between them, and each
     * setter changes only its own field.
     */
    public MessageInfo setLevel(int level) {
        this.level = level;
        return this;
    }

    public MessageInfo setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public MessageInfo setOpenTime(long openTime) {
        this.openTime = openTime;
        return this;
    }

    public MessageInfo setViewCount(int viewCount) {
        this.viewCount = viewCount;
        return this;
    }

    public MessageInfo setReplyCount(int replyCount) {
        this.replyCount = replyCount;
        return this;
    }

    public MessageInfo setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        return this;
    }

    public MessageInfo setRemindTime(long remindTime) {
        this.remindTime = remindTime;
        return this;
    }

    public MessageInfo setNote(String note) {
        this.note = note;
        return this;
    }

    public MessageInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MessageInfo setLabel(String label) {
        this.label = label;
        return this;
    }

    public MessageInfo setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public MessageInfo setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public MessageInfo setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public MessageInfo setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public MessageInfo setDescription(String description) {
        this.description = description;
        return this;
    }

    public MessageInfo setLocation(String location) {
        this.location = location;
        return this;
    }

    public MessageInfo setCategory(String category) {
        this.category = category;
        return this;
    }

    public MessageInfo setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
        return this;
    }

    public MessageInfo setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
        return this;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public MessageInfo setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
        return this;
    }

    public MessageInfo setCloseTime(long closeTime) {
        this.closeTime = closeTime;
        return this;
    }

    public MessageInfo setPublishTime(long publishTime) {
        this.publishTime = publishTime;
        return this;
    }

    /**
     * Only messageType is written; null is accepted.
     */
    public MessageInfo setMessageType(MessageType messageType) {
        this.messageType = messageType;
        return this;
    }

    public MessageType getMessageType() {
        return this.messageType;
    }

    /**
     * False after construction; only setEnabled(true) or a direct field write makes it true.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public MessageInfo setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
