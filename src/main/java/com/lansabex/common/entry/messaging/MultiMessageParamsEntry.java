/*
 * Holds one part of a multi-message: key, id, text, type and file id, and prints them for logging.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import unnamed.StringUtils;

public class MultiMessageParamsEntry extends TeamsEntry {

    public String msgKey;
    public Long msgId;
    public String chatMsg;
    public Integer msgType;
    public Long fileId;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only chatMsg goes through StringUtils.toLogString; the other fields print as stored,
        // null included, and the text ends with ", ". The label is "msgkey" while the field is
        // msgKey.
        sb.append("msgkey:").append(msgKey).append(", ")
          .append("msgId:").append(msgId).append(", ")
          .append("chatMsg:").append(StringUtils.toLogString(chatMsg)).append(", ")
          .append("msgType:").append(msgType).append(", ")
          .append("fileId:").append(fileId).append(", ");

        return sb.toString();
    }
}
