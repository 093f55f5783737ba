/*
 * Wraps the message being replied to in a nested NcustomMessageJsonEntry holding its id, sender,
 * send time, text, type codes and sender organization and name fields.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

/**
 * 회신 메시지 Entry
 */
public class ReplyInnerMsgEntry extends Entry {
    /**
     * The EntryField annotation names NcustomMessageJsonEntry as this field's type.
     */
    @EntryField(type = NcustomMessageJsonEntry.class)
    public NcustomMessageJsonEntry message;

    /**
     * 회신 대상 메시지 Entry
     */
    public static class NcustomMessageJsonEntry extends Entry {
        public long msgId;
        public long msgSender;
        public long sendTime;
        public String chatMsg;
        public int gpbMsgType;
        public int msgSubType;
        public String company;
        public String division;
        public String position;
        public String senderLocalName;
        public String senderGlobalName;
    }
}
