/*
 * Holds one important message record with boxed Long ids and times, so absent values stay null,
 * and prints every field for logging.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class ImportantMessageItemEntry extends Entry {

    public Long msgId;
    public String msgInfo;
    public Long msgSentTime;
    public Long createTime;
    public Long alarmTime;
    public Long chatroomId;

    @Override
    public String toString() {
        // Fields are printed in declaration order as "name:value, "; a null prints as "null" and
        // the text ends with a trailing ", ".
        StringBuilder sb = new StringBuilder();
        sb.append("msgId:").append(msgId).append(", ")
          .append("msgInfo:").append(msgInfo).append(", ")
          .append("msgSentTime:").append(msgSentTime).append(", ")
          .append("createTime:").append(createTime).append(", ")
          .append("alarmTime:").append(alarmTime).append(", ")
          .append("chatroomId:").append(chatroomId).append(", ");

        return sb.toString();
    }
}
