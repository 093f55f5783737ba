/*
 * Holds a reply's parent message id and its text, and turns them into a JSON object string through
 * toString; the text goes through the shared Gson parser.
 */
package com.lansabex.teams.main.channel.chat.reply;

import com.lansabex.common.dataparser.GsonUtil;

public class ReplySaveItem {
    public ReplySaveItem(long parentMsgId, String message) {
        this.parentMsgId = parentMsgId;
        this.message = message;
    }

    private long parentMsgId;

    private String message;

    public String getMessage() {
        return message;
    }

    public long getParentMsgId() {
        return parentMsgId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParentMsgId(long parentMsgId) {
        this.parentMsgId = parentMsgId;
    }

    @Override
    public String toString() {
        // The id is written as a bare number. The message goes through toJson, so quotes and
        // escapes come out valid, and a null message becomes the literal null.
        return "{" +
                "\"parentMsgId\":" + parentMsgId +
                ", \"message\":" + GsonUtil.JSON_PARSER.toJson(message) +
                '}';
    }
}
