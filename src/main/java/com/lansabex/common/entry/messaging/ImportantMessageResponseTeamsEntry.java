/*
 * Describes one important message in a response, including its parent link, origin sender and the
 * parts of a multi-file message, with boxed fields that may be null.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class ImportantMessageResponseTeamsEntry extends TeamsEntry {

    public Long msgId;
    public Long msgkey;
    public Long chatroomId;
    public String msg;
    public String sender;
    public Integer msgtype;
    public Long msgtmsp;
    public Long reservedtime;

    public Boolean isChild;
    public String parentMsgId;
    public String originSenderId;
    /**
     * Each element holds one part's type, body, key and id; msgtype there is a String, while
     * msgtype here is an Integer.
     */
    public ArrayList<ImportantMultiFileMessageResponseTeamsEntry> multiMessageParams;

    public Integer childCount;

}
