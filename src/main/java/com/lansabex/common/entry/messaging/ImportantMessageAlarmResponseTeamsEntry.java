/*
 * Carries the alarm response with the same three Long fields as the request.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class ImportantMessageAlarmResponseTeamsEntry extends TeamsEntry {

    public Long msgId;
    public Long alarmTime;
    public Long chatroomId;
}
