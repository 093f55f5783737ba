/*
 * Describes one part of a multi-file message: its type and body strings and its Long key and id.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class ImportantMultiFileMessageResponseTeamsEntry extends TeamsEntry {
    public String msgtype;
    public String msgbody;
    public Long msgkey;
    public Long msgid;
}
