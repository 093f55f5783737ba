package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 메시지 확인 처리 결과 Entry
 */
public class ReadAckTeamsEntry extends TeamsEntry {
    /**
     * These boxed Longs stay null until set. The getters and setters pass values through
     * unchanged, so null can come back out.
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

        // Null fields appear as "null", and the output ends with a newline, the same as
        // ReadAckEntry.
        sb.append("timestamp:").append(timestamp).append(", msgId:").append(msgId).append(", chatroomId:").append(chatroomId).append('\n');

        return sb.toString();
    }
}
