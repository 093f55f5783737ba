/*
 * Request to invite members into a workspace channel using Long IDs; the EntryField annotation
 * tags externalInviteeIds with String as its type.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class InviteMemberRequestTeamsEntry extends TeamsEntry {

    public Long workspaceId;
    public Long ownerUserId;
    public Long channelId;
    @EntryField(type = String.class)
    public List<String> externalInviteeIds;
    public List<ChannelmemberInfo> channelmemberinfo;
}
