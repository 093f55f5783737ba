/*
 * Holds one chat message's fields and writes the ones that are set into ContentValues for storage.
 * Numeric fields start at -1, or 0 for forwardedBy, to mean unset. toContentValues skips any field
 * still at its unset value, so the values carry only columns that were given. Setters return this
 * for chaining, and the copy constructor copies another instance field by field.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;

import java.util.ArrayList;
import java.util.List;

public class MessageEntity2 {
  public long clientChatroomId = -1L;
  public long botUserId = -1L;
  /**
   * Stored as its List.toString form; it must not be null when toContentValues runs, since isEmpty
   * is called on it.
   */
  public List<Long> mentionedIds = new ArrayList<>();
  public long onlyVisibleUserId = -1L;
  public long forwardedBy = 0L;
  public String forwardedByName;
  public String text;
  public MessageType messageType;
  /**
   * Values below 0 mean no subtype; 0 is a valid code and is written.
   */
  public int subTypeCode = -1;
  /**
   * Used as RECEIVE_TIME only when receiveTime is not positive.
   */
  public long fallbackReceiveTime = -1L;
  public long senderId = -1L;
  public MessageStatus sendStatus;
  public long receiveTime = -1L;
  public MediaMessageExtra extras;
  public String errorMessage;

  public MessageEntity2() {
  }

  public MessageEntity2(MessageType messageType, String text) {
    this(messageType, text, null);
  }

  public MessageEntity2(MessageType type, String text, MediaMessageExtra extras) {
    this.messageType = type;
    this.text = text;
    this.extras = extras;
  }

  /**
   * A null source leaves all defaults. mentionedIds is shared with the source rather than copied,
   * so changes to one list show in both. errorMessage is not copied, and extras is a new
   * MediaMessageExtra built from the source's extras.
   */
  public MessageEntity2(MessageEntity2 message) {
    if (message != null) {
      clientChatroomId = message.getClientChatroomId();
      text = message.getText();
      messageType = message.getMessageType();
      subTypeCode = message.getSubTypeCode();
      fallbackReceiveTime = message.getFallbackReceiveTime();
      senderId = message.getSenderId();
      botUserId = message.getBotUserId();
      sendStatus = message.getSendStatus();
      receiveTime = message.getReceiveTime();
      mentionedIds = message.getMentionedIds();
      onlyVisibleUserId = message.getOnlyVisibleUserId();
      forwardedBy = message.getForwardedBy();
      forwardedByName = message.getForwardedByName();
      extras = new MediaMessageExtra(message.getExtras());
    }
  }

  /**
   * Writes into and returns the given ContentValues, so a caller can prefill columns; withSender
   * false leaves SENDER out even when senderId is set.
   */
  public ContentValues toContentValues(ContentValues contentValues, boolean withSender) {
    if (this.clientChatroomId > 0) {
      contentValues.put(ChatMessageKey.CLIENT_CHATROOM_ID.getValue(), this.clientChatroomId);
    }
    // An empty or null text is logged to the file log with the chatroom id; any logging failure is
    // swallowed so the write goes on.
    if (TextUtils.isEmpty(this.text) || (this.text != null && TextUtils.isEmpty(this.text))) {
      try {
        new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG).writeInfo("MRE", "mClientChatroomId:" + this.clientChatroomId + "&mTextMessage:" + this.text);
      } catch (Exception e) {
      }
    }
    if (!TextUtils.isEmpty(this.text)) {
      contentValues.put(ChatMessageKey.CONTENT.getValue(), this.text);
    }
    if (messageType != null) {
      contentValues.put(ChatMessageKey.TYPE_CODE.getValue(), messageType.getCode());
    }
    // Unlike the ids, subTypeCode 0 is written, since only negatives mean unset.
    if (this.subTypeCode >= 0) {
      contentValues.put(ChatMessageKey.SUB_TYPE_CODE.getValue(), this.subTypeCode);
    }
    // receiveTime wins when positive; e.g. receiveTime -1 and fallbackReceiveTime 1000 write 1000,
    // and leaving both unset leaves RECEIVE_TIME out.
    if (this.receiveTime > 0) {
      contentValues.put(ChatMessageKey.RECEIVE_TIME.getValue(), this.receiveTime);
    } else if (this.fallbackReceiveTime > 0) {
      contentValues.put(ChatMessageKey.RECEIVE_TIME.getValue(), this.fallbackReceiveTime);
    }
    if (withSender && this.senderId > 0) {
      contentValues.put(ChatMessageKey.SENDER.getValue(), senderId);
    }
    if (this.sendStatus != null) {
      contentValues.put(ChatMessageKey.STATUS_CODE.getValue(), sendStatus.getValue());
    }
    if (this.botUserId > 0) {
      // The bot user id is stored under the CHAT_MSG_R2 column.
      contentValues.put(ChatMessageKey.CHAT_MSG_R2.getValue(), this.botUserId);
    }
    if (!this.mentionedIds.isEmpty()) {
      // E.g. ids 3 and 7 are stored as the text "[3, 7]".
      contentValues.put(ChatMessageKey.MENTIONED_IDS.getValue(), this.mentionedIds.toString());
    }
    if (this.onlyVisibleUserId > 0) {
      contentValues.put(ChatMessageKey.ONLY_VISIBLE_USER_ID.getValue(), this.onlyVisibleUserId);
    }
    if (this.forwardedBy > 0) {
      contentValues.put(ChatMessageKey.FORWARDED_BY.getValue(), this.forwardedBy);
    }
    // An empty forwardedByName is still written; only null is skipped.
    if (this.forwardedByName != null) {
      contentValues.put(ChatMessageKey.FORWARDED_BY_NAME.getValue(), forwardedByName);
    }
    return contentValues;
  }

  public long getBotUserId() {
    return botUserId;
  }

  public long getClientChatroomId() {
    return clientChatroomId;
  }

  public long getForwardedBy() {
    return forwardedBy;
  }

  public String getForwardedByName() {
    return forwardedByName;
  }

  public MediaMessageExtra getExtras() {
    return extras;
  }

  public List<Long> getMentionedIds() {
    return mentionedIds;
  }

  public MessageType getMessageType() {
    return messageType;
  }

  public MessageStatus getSendStatus() {
    return sendStatus;
  }

  public long getOnlyVisibleUserId() {
    return onlyVisibleUserId;
  }

  public long getFallbackReceiveTime() {
    return fallbackReceiveTime;
  }

  public long getReceiveTime() {
    return receiveTime;
  }

  public long getSenderId() {
    return senderId;
  }

  public int getSubTypeCode() {
    return subTypeCode;
  }

  public String getText() {
    return text;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public MessageEntity2 setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  public MessageEntity2 setBotUserId(long botUserId) {
    this.botUserId = botUserId;
    return this;
  }

  public MessageEntity2 setClientChatroomId(long clientChatroomId) {
    this.clientChatroomId = clientChatroomId;
    return this;
  }

  public MessageEntity2 setForwardedBy(long forwardedBy) {
    this.forwardedBy = forwardedBy;
    return this;
  }

  public MessageEntity2 setExtras(MediaMessageExtra extras) {
    this.extras = extras;
    return this;
  }

  public MessageEntity2 setMentionedIds(List<Long> mentionedIds) {
    this.mentionedIds = mentionedIds;
    return this;
  }

  @Override
  public String toString() {
    // receiveTime is labelled mReservedTime in this text.
    return "mClientChatroomId:" + this.clientChatroomId + ", mTextMessage:" + this.text + ", mSenderId:" + this.senderId + ", mMsgSendStatus:" + this.sendStatus + ", mBotUserId:" + this.botUserId + ", mReservedTime:" + this.receiveTime;
  }

  public MessageEntity2 setMessageType(MessageType messageType) {
    this.messageType = messageType;
    return this;
  }

  public MessageEntity2 setSendStatus(MessageStatus sendStatus) {
    this.sendStatus = sendStatus;
    return this;
  }

  public MessageEntity2 setFallbackReceiveTime(long fallbackReceiveTime) {
    this.fallbackReceiveTime = fallbackReceiveTime;
    return this;
  }

  public MessageEntity2 setReceiveTime(long receiveTime) {
    this.receiveTime = receiveTime;
    return this;
  }

  public MessageEntity2 setSenderId(long senderId) {
    this.senderId = senderId;
    return this;
  }

  public MessageEntity2 setText(String text) {
    this.text = text;
    return this;
  }
}
