/*
 * Invite response carrying user IDs as Longs and awaiting users as strings, both starting empty,
 * plus a channel detail result.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;

import java.util.ArrayList;

public class InviteWorkspaceBaseResponseTeamsEntry extends TeamsEntry {
    public ArrayList<Long> userList = new ArrayList<Long>();
    public ArrayList<String> awaitingUserList = new ArrayList<String>();
    public ChannelListInfoEntryDetail result;

}
