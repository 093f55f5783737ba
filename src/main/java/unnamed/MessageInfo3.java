/*
 * Plain message data holder whose public fields are set through chainable setters and read through
 * getters, with one derived check, isActive. No setter checks its argument. Because the fields are
 * public, they can also be changed without the setters.
 */
package unnamed;

import java.util.List;

public class MessageInfo3 extends BaseModel {

    /**
     * Primitive fields start at 0 or false and object fields at null until assigned. The time
     * fields are raw longs with no unit fixed by this code.
     */
    public long createdAt;

    public String description;

    public String link;

    public String imageUrl;

    public int type;

    public String title;

    public int status;

    public long updatedAt;

    public long deliveredTime;

    public String tag;

    public String label;

    public int count;

    public long endTime;

    public int priority;

    public int level;

    public long expiresAt;

    public String subtitle;

    public long readTime;

    public long startTime;

    public long sentTime;

    /**
     * Holds MessageInfo objects, not MessageInfo3, and is kept by reference.
     */
    public List<MessageInfo> items;

    /**
     * The only field any method here interprets, through isActive.
     */
    public int state;

    /**
     * Starts at 0 explicitly, which matches the default an int field would have anyway.
     */
    public int mode = 0;

    public boolean checked;

    public boolean enabled;


    /**
     * Unlike the other setters it returns void, so it ends a chain. The caller's list itself is
     * kept, so later changes to that list show through getItems.
     */
    public void setItems(List<MessageInfo> items) {
        this.items = items;
    }

    /**
     * Each fluent setter returns this, so new MessageInfo3().setTitle("a").setStatus(2) sets two
     * fields on one object.
     */
    public MessageInfo3 setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public MessageInfo3 setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public MessageInfo3 setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public MessageInfo3 setState(int state) {
        this.state = state;
        return this;
    }

    public MessageInfo3 setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public MessageInfo3 setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
        return this;
    }

    public MessageInfo3 setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageInfo3 setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public MessageInfo3 setLevel(int level) {
        this.level = level;
        return this;
    }

    public MessageInfo3 setLink(String link) {
        this.link = link;
        return this;
    }

    public MessageInfo3 setReadTime(long readTime) {
        this.readTime = readTime;
        return this;
    }

    public MessageInfo3 setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public MessageInfo3 setLabel(String label) {
        this.label = label;
        return this;
    }

    public MessageInfo3 setDescription(String description) {
        this.description = description;
        return this;
    }

    public MessageInfo3 setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * status and state are separate fields; isActive reads state, not status.
     */
    public MessageInfo3 setStatus(int status) {
        this.status = status;
        return this;
    }

    public MessageInfo3 setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MessageInfo3 setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public MessageInfo3 setType(int type) {
        this.type = type;
        return this;
    }

    public MessageInfo3 setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public MessageInfo3 setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MessageInfo3 setCount(int count) {
        this.count = count;
        return this;
    }

    public MessageInfo3 setSentTime(long sentTime) {
        this.sentTime = sentTime;
        return this;
    }

    public MessageInfo3 setDeliveredTime(long deliveredTime) {
        this.deliveredTime = deliveredTime;
        return this;
    }

    /**
     * Returns the stored list itself, which is null if setItems was never called.
     */
    public List<MessageInfo> getItems() {
        return items;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getMode() {
        return mode;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getLink() {
        return link;
    }

    public long getReadTime() {
        return readTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public int getPriority() {
        return priority;
    }

    public int getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getDeliveredTime() {
        return deliveredTime;
    }

    /**
     * Both flags default to false until their setters run.
     */
    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True only for state 1. After setState(1) it returns true; after setState(0) or setState(2)
     * it returns false, and a fresh object returns false.
     */
    public boolean isActive() {
        return state == 1;
    }
}
