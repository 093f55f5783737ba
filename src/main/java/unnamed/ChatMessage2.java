/*
 * Holds one chat message as a mutable record whose public fields can be set directly or through
 * setters that return this, so a message can be built in one chained expression. Replies and child
 * messages live in final lists owned by the message and are re-sorted on every insert through
 * addReply and addChildMessage: replies by compareTo, longest duration first, and children by
 * ascending messageId. Equality and hashCode use messageId alone, so two messages with the same id
 * collapse in hash sets and maps even if all other fields differ. Mention ids are copied into an
 * owned list rather than kept by reference.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.teams.core.module.messaging.SendStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * The natural ordering from compareTo ranks by duration while equals and hashCode use only
 * messageId, so two messages can compare as 0 without being equal.
 */
public class ChatMessage2 extends BaseItem implements Comparable<ChatMessage2> {
  // 메시지를 수신한 방 고유번호
  public String roomId;
  // 메시지 유저 nickname
  public String nickname;
  // 메시지에 대한 번호
  public int index = 0;
  // 메시지 컨텐츠
  public String content;
  // 메시지에 대한 요약
  public String summary;
  // 메시지에 대한 설명
  public String description;
  // 메시지 프리뷰
  public String preview;
  // 메시지 제목
  public String subject;
  // 메시지 id
  public Long messageId;
  // 메시지 temp Id
  public String tempId;
  // 전송 성공여부
  public boolean sendSuccess;
  // sender uid
  public String senderId;
  public long timestamp;
  public long sendTime;
  // 읽음 카운트
  public int readCount = 0;
  // 파일사이즈
  public long fileSize;
  // 로컬 패스
  public String path;
  // 파일 경로
  public String fileUrl;
  public String url;
  public long duration;
  public int width;
  public int height;
  public String location;
  // 미디어 컨텐츠 캡션
  public String caption;
  /**
   * -1 marks an unset value here, as it does for endTime, localId and viewTime; a plain 0 default
   * applies to the other long fields.
   */
  public long startTime = -1L;
  public long endTime = -1L;
  public long order;
  // 추가 정보
  public MediaMessageExtraEntity mediaExtra;
  public boolean edited;
  public boolean deleted;
  // 읽음 플래그
  public boolean read = false;

  /**
   * 재전송 횟수
   */
  public int retryCount;

  public long localId = -1L;
  // 메시지 delivery state (status for send)
  public MessageType deliveryState = MessageType.UNDEFINED;
  public int retryAttempt = 0;
  public boolean selected = false;
  public boolean highlighted = false;
  // 답장 메시지 리스트
  public final ArrayList<ChatMessage2> replies = new ArrayList<>();
  // 자식 메시지 리스트
  public final ArrayList<ChatMessage2> childMessages = new ArrayList<>();
  // 메시지 타입
  public RecallState messageType = RecallState.UNDEFINED;
  // 언급된 멤버 uid
  public final ArrayList<Long> mentionIds = new ArrayList<>();

  /**
   * A value above 0 makes isDisplayable hide the message until read is set; 0 or below turns that
   * check off.
   */
  public long expireTime;
  public boolean visible = true;
  public boolean forwarded = false;
  public long viewTime = -1L;
  public long readTime;
  public long lastUpdated;
  /**
   * The quick reactions on the message, as the JSON stored in the reaction data column.
   */
  public String quickReaction;
  public SendStatus mediaType;
  public ReadState contentType;


  public long getFileSize() {
    return this.fileSize;
  }

  public ChatMessage2 setSendTime(long sendTime) {
    this.sendTime = sendTime;
    return this;
  }

  public long getSendTime() {
    return sendTime;
  }

  public ChatMessage2 setContent(String content) {
    this.content = content;
    return this;
  }

  public String getContent() {
    return this.content;
  }

  public ChatMessage2 setEdited(boolean edited) {
    this.edited = edited;
    return this;
  }

  public String getRoomId() {
    return roomId;
  }

  public ChatMessage2 setRoomId(String roomId) {
    this.roomId = roomId;
    return this;
  }

  public int getIndex() {
    return index;
  }

  public ChatMessage2 setIndex(int index) {
    this.index = index;
    return this;
  }

  public String getSummary() {
    return summary;
  }

  public ChatMessage2 setSummary(String summary) {
    this.summary = summary;
    return this;
  }

  public String getDescription() {
    return description;
  }

  public ChatMessage2 setDescription(String description) {
    this.description = description;
    return this;
  }

  public String getPreview() {
    return preview;
  }

  public ChatMessage2 setPreview(String preview) {
    this.preview = preview;
    return this;
  }

  public String getSubject() {
    return subject;
  }

  public ChatMessage2 setSubject(String subject) {
    this.subject = subject;
    return this;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public ChatMessage2 setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    return this;
  }

  public String getNickname() {
    return nickname;
  }

  public ChatMessage2 setNickname(String nickname) {
    this.nickname = nickname;
    return this;
  }

  public String getLocation() {
    return location;
  }

  public ChatMessage2 setLocation(String location) {
    this.location = location;
    return this;
  }

  public String getUrl() {
    return url;
  }

  public ChatMessage2 setUrl(String url) {
    this.url = url;
    return this;
  }

  public String getCaption() {
    return caption;
  }

  public ChatMessage2 setCaption(String caption) {
    this.caption = caption;
    return this;
  }

  public long getStartTime() {
    return startTime;
  }

  public ChatMessage2 setStartTime(long startTime) {
    this.startTime = startTime;
    return this;
  }

  public int getRetryCount() {
    return retryCount;
  }

  public ChatMessage2 setEndTime(long endTime) {
    this.endTime = endTime;
    return this;
  }

  public int getHeight() {
    return height;
  }

  public ChatMessage2 setRetryCount(int retryCount) {
    this.retryCount = retryCount;
    return this;
  }

  public int getReadCount() {
    return readCount;
  }

  public ChatMessage2 setHeight(int height) {
    this.height = height;
    return this;
  }

  public long getDuration() {
    return duration;
  }

  public ChatMessage2 setReadCount(int readCount) {
    this.readCount = readCount;
    return this;
  }

  public boolean isForwarded() {
    return forwarded;
  }

  public ChatMessage2 setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public boolean isSendSuccess() {
    return sendSuccess;
  }

  /**
   * Shown only when visible and either no expiry is set or the message has been read. Example:
   * visible, expireTime 5000, read false gives false; setting read true gives true; expireTime 0
   * gives true whatever read is.
   */
  public boolean isDisplayable() {
    return visible && (this.expireTime <= 0L || this.read);
  }

  public boolean isSelected() {
    return this.selected;
  }

  public boolean isRead() {
    return this.read;
  }

  public boolean isEdited() {
    return this.edited;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public ChatMessage2 setOrder(long order) {
    this.order = order;
    return this;
  }

  public ChatMessage2 setViewTime(long viewTime){
    this.viewTime = viewTime;
    return this;
  }
  /**
   * Re-sorts the whole list after each add, by descending duration from compareTo;
   * Collections.sort is stable, so replies with equal duration keep their insertion order. A
   * message already in the list is added again, since no equals check is made.
   */
  public void addReply(ChatMessage2 message) {
    this.replies.add(message);
    Collections.sort(this.replies);
  }

  public ChatMessage2 setReadTime(long readTime) {
    this.readTime = readTime;
    return this;
  }

  /**
   * Keeps children in ascending messageId order, re-sorting all of them on every insert; ties keep
   * insertion order because the sort is stable.
   */
  public void addChildMessage(ChatMessage2 message) {
    this.childMessages.add(message);
    Collections.sort(childMessages, new Comparator<ChatMessage2>() {
      @Override
      public int compare(ChatMessage2 t0, ChatMessage2 t1) {
        // getMessageId returns a Long that is unboxed here, so every child in the list needs a
        // non-null id or the sort throws NullPointerException.
        return Long.compare(t0.getMessageId(), t1.getMessageId());
      }
    });
  }

  public ChatMessage2 setDeleted(boolean deleted) {
    this.deleted = deleted;
    return this;
  }

  public ChatMessage2 setSendSuccess(boolean sendSuccess) {
    this.sendSuccess = sendSuccess;
    return this;
  }

  /**
   * Orders by duration, largest first. Example: this duration 30 and other 10 returns -1, so the
   * 30 sorts ahead; equal durations return 0.
   */
  @Override
  public int compareTo(ChatMessage2 message) {
    if (this.getDuration() > message.getDuration()) return -1;
    else if (this.getDuration()< message.getDuration()) return 1;
    else return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class comparison, not instanceof, so a subclass instance never equals a ChatMessage2
    // even with the same messageId.
    if (o == null || ChatMessage2.class != o.getClass()) return false;

    ChatMessage2 that = (ChatMessage2) o;

    // Only messageId decides equality; this.messageId must be non-null, while a null id on the
    // other side yields false.
    return messageId.equals(that.messageId);
  }

  public long getOrder() {
    return this.order;
  }

  public ChatMessage2 setHighlighted(boolean highlighted) {
    this.highlighted = highlighted;
    return this;
  }

  public List<ChatMessage2> getReplies() {
    return this.replies;
  }

  public ChatMessage2 setForwarded(boolean isForwarded) {
    this.forwarded = isForwarded;
    return this;
  }

  public long getViewTime() {
    return this.viewTime;
  }

  public ChatMessage2 setMediaExtra(MediaMessageExtraEntity mediaExtra) {
    this.mediaExtra = mediaExtra;
    return this;
  }

  /**
   * Objects.hash accepts a null id, and hashing only messageId keeps equal messages in the same
   * bucket as equals requires.
   */
  @Override
  public int hashCode() {
    return Objects.hash(messageId);
  }

  public long getReadTime() {
    return readTime;
  }

  public ChatMessage2 setWidth(int width) {
    this.width = width;
    return this;
  }

  public MediaMessageExtraEntity getMediaExtra() {
    return this.mediaExtra;
  }

  /**
   * Clears first, then copies, so passing null leaves an empty list rather than the old ids; the
   * same list object is kept.
   */
  public ChatMessage2 setMentionIds(ArrayList<Long> mentionIds) {
    this.mentionIds.clear();
    if(mentionIds != null) this.mentionIds.addAll(mentionIds);
    return this;
  }

  public int getWidth() {
    return this.width;
  }

  public ChatMessage2 setRetryAttempt(int retryAttempt) {
    this.retryAttempt = retryAttempt;
    return this;
  }

  /**
   * Returns the owned list itself, so callers that modify it change this message's mentions
   * directly.
   */
  public ArrayList<Long> getMentionIds() {
    return this.mentionIds;
  }

  public ChatMessage2 setMessageId(Long messageId) {
    this.messageId = messageId;
    return this;
  }

  public int getRetryAttempt() {
    return retryAttempt;
  }

  public ChatMessage2 setLocalId(long localId) {
    this.localId = localId;
    return this;
  }

  public Long getMessageId() {
    return this.messageId;
  }

  public ChatMessage2 setMediaType(SendStatus mediaType) {
    this.mediaType = mediaType;
    return this;
  }

  public long getLocalId() {
    return this.localId;
  }

  public ChatMessage2 setPath(String path) {
    this.path = path;
    return this;
  }

  public SendStatus getMediaType() {
    return mediaType;
  }

  public ChatMessage2 setContentType(ReadState contentType) {
    this.contentType = contentType;
    return this;
  }

  public String getPath() {
    return this.path;
  }

  /**
   * Null is normalised to UNDEFINED, so this setter never stores null.
   */
  public ChatMessage2 setMessageType(RecallState messageType) {
    if(messageType == null) {
      this.messageType = RecallState.UNDEFINED;
    } else {
      this.messageType = messageType;
    }
    return this;
  }

  public String getTempId() {
    return this.tempId;
  }

  public ChatMessage2 setDeliveryState(MessageType deliveryState) {
    this.deliveryState = deliveryState;
    return this;
  }

  public ReadState getContentType() {
    return contentType;
  }

  public ChatMessage2 setLastUpdated(long updated){
    this.lastUpdated = updated;
    return this;
  }

  public RecallState getMessageType() {
    return messageType;
  }

  public ChatMessage2 setVisible(boolean visible) {
    this.visible = visible;
    return this;
  }

  public MessageType getDeliveryState() {
    return this.deliveryState;
  }

  public ChatMessage2 setSelected(boolean selected) {
    this.selected = selected;
    return this;
  }

  public List<ChatMessage2> getChildMessages() {
    return this.childMessages;
  }

  public ChatMessage2 setRead(boolean read) {
    this.read = read;
    return this;
  }

  public long getLastUpdated() {
    return this.lastUpdated;
  }

  public ChatMessage2 setExpireTime(long expireMillis){
    this.expireTime = expireMillis;
    return this;
  }

  public long getExpireTime(){
    return expireTime;
  }

  public ChatMessage2 setSenderId(String senderId) {

    this.senderId = senderId;
    return this;
  }

  public String getSenderId() {
    return senderId;
  }

  public ChatMessage2 setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
    return this;
  }

  public String getFileUrl() {
    return this.fileUrl;
  }

  public ChatMessage2 setFileSize(long fileSize) {
    this.fileSize = fileSize;
    return this;
  }

  public String getQuickReaction() {
    return quickReaction;
  }
}
