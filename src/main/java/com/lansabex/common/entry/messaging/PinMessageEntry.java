/*
 * Carries one pinned message with its sender, timing, thread data and sub-messages.
 */
package com.lansabex.common.entry.messaging;

import java.util.ArrayList;

/**
 * 고정된 메시지 Entry
 */
public class PinMessageEntry {
    public String msgkey;
    public String sender;
    public Long msgId;
    public Long msgtmsp;
    public String msgbody;
    public String originalSenderId;
    public String pinRegister;
    /**
     * Integer here, whereas each PinListMultiMessageEntry in multiMessageParams holds msgtype as a
     * String.
     */
    public Integer msgtype;
    public Boolean isFavorited;
    public Boolean isThread;
    public Integer threadCount;
    public String parentMsgId;
    public ArrayList<PinListMultiMessageEntry> multiMessageParams;
}
