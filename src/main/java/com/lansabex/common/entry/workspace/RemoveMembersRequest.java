/*
 * Extends TeamsEntry with a channel id and two lists. One is a list of external invitee id
 * strings, tagged with EntryField naming String as its element type; the other is a list of
 * channel member entries.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class RemoveMembersRequest extends TeamsEntry {
    @EntryField(type = String.class)
    public ArrayList<String> externalInviteeIds;
    public Long channelId;
    public ArrayList<ChannelMemberRequestInfo> channelmemberinfo;
}
