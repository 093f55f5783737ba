/*
 * Request body for inviting external users to a channel, naming invitees by user ID, email or
 * phone number entry, with a date range, an approver and a comment.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class InviteExternalUserRequestTeamsEntry extends TeamsEntry {

    public String startDate;
    public String endDate;
    public String approverId;
    public String comment;
    public String channelId;
    public ArrayList<String> userIds;
    public ArrayList<String> emailIds;
    public ArrayList<InviteExternalPhoneNumberEntry> phoneNumbers;
}
