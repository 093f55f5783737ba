package com.lansabex.common.entry.messaging;

/**
 * 고정된 반복 메시지 목록 Entry
 */
public class PinListMultiMessageEntry {
    /**
     * msgtype is text here, unlike the Integer msgtype in PinMessageEntry.
     */
    public String msgbody;
    public String msgkey;
    public Long msgid;
    public String msgtype;
}
