package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * 메시지 확인 정보 Entry
 */
public class ReadAckEntry extends Entry {
    /**
     * The fields are boxed Longs and stay null until set. The getters return them unchanged, so
     * callers must check them before unboxing.
     */
    public Long timestamp;
    public Long msgId;
    public Long chatroomId;

    /**
     * chatroomId를 반환해 줍니다.
     * @return the chatroomId
     */
    public Long getChatroomId() {
        return chatroomId;
    }

    /**
     * msgId를 반환해 줍니다.
     * @return the msgId
     */
    public Long getMsgId() {
        return msgId;
    }

    /**
     * timestamp를 반환해 줍니다.
     * @return the timestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * chatroomId를 설정합니다.
     * @param chatroomId the chatroomId to set
     */
    public void setChatroomId(Long chatroomId) {
        this.chatroomId = chatroomId;
    }

    /**
     * msgId를 설정합니다.
     * @param msgId the msgId to set
     */
    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    /**
     * timestamp를 설정합니다.
     * @param timestamp the timestamp to set
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // StringBuilder prints null fields as "null", and the line ends with a newline instead of
        // a separator.
        sb.append("timestamp:").append(timestamp).append(", msgId:").append(msgId).append(", chatroomId:").append(chatroomId).append('\n');

        return sb.toString();
    }
}
