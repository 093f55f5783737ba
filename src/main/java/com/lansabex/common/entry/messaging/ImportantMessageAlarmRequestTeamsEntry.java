/*
 * Carries an alarm request for one message: message id, alarm time and chat room id.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class ImportantMessageAlarmRequestTeamsEntry extends TeamsEntry {

    public Long msgId;
    public Long alarmTime;
    public Long chatroomId;

}
