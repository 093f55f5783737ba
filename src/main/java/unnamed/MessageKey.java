/*
 * Identifies a chat message by its client id and server id, optionally with its full message
 * entity, and turns that into ContentValues for a database write. Both ids default to -1, meaning
 * not set. fillValues writes the client id only for updates and lets the payload add its own
 * columns.
 */
package unnamed;

import android.content.ContentValues;

public class MessageKey {
    public long mMessageId = -1;        // 클라이언트 메시지 ID
    public long mServerMessageId = -1;  // 서버 메시지 ID
    public MessageEntity2 mPayload;

    /**
     * A null source leaves the defaults: both ids -1 and no payload. Otherwise the key gets a new
     * MessageEntity2 built from the source's payload, not the same payload object.
     */
    public MessageKey(final MessageKey _messageKey) {
        if (_messageKey != null) {
            mMessageId = _messageKey.getMessageId();
            mServerMessageId = _messageKey.getServerMessageId();
            mPayload = new MessageEntity2(_messageKey.getPayload());
        }
    }

    public MessageKey(final long _messageId) {
        setMessageId(_messageId);
    }

    public MessageKey(final long _messageId, final long _serverMessageId) {
        setMessageId(_messageId);
        setServerMessageId(_serverMessageId);
    }

    public MessageKey(final long _messageId, final long _serverMessageId, final MessageEntity2 _payload) {
        mMessageId = _messageId;
        mServerMessageId = _serverMessageId;
        mPayload = _payload;
    }

    public static MessageKey ofMessageId(final long _messageId) {
        return new MessageKey(_messageId);
    }

    public static MessageKey ofIds(final long _messageId, final long _serverMessageId) {
        return new MessageKey(_messageId, _serverMessageId);
    }

    /**
     * Fills the caller's ContentValues and returns that same object. The server id is never
     * written here. Example: with update true and an id of 0 or -1, no MESSAGE_ID is added.
     */
    public ContentValues fillValues(final ContentValues _values, final boolean _isUpdate) {
        if (_isUpdate) {
            if (mMessageId > 0) {
                _values.put(ChatMessageKey.MESSAGE_ID.getValue(), mMessageId);
            }
        }
        if (mPayload != null) {
            mPayload.toContentValues(_values, _isUpdate);
        }
        return _values;
    }

    public ContentValues toContentValues(final boolean _isUpdate) {
        return fillValues(new ContentValues(), _isUpdate);
    }

    public long getMessageId() {
        return mMessageId;
    }

    public MessageEntity2 getPayload() {
        return mPayload;
    }

    public long getServerMessageId() {
        return mServerMessageId;
    }

    public MessageKey setMessageId(final long _messageId) {
        mMessageId = _messageId;
        return this;
    }

    public MessageKey setPayload(final MessageEntity2 _payload) {
        mPayload = _payload;
        return this;
    }

    public MessageKey setServerMessageId(final long _serverMessageId) {
        mServerMessageId = _serverMessageId;
        return this;
    }

    @Override
    public String toString() {
        return "mMessageId:" + mMessageId +
                ", mServerMessageId:" + mServerMessageId +
                ", " + mPayload;
    }
}
