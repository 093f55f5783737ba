/*
 * TeamsEntry carrying a workspace id, a channel id and a list of espFileIds that starts empty
 * rather than null.
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;
import java.util.List;

public class FileForwardTeamsEntry
        extends TeamsEntry {
    public long workspaceId;
    public long channelId;
    public List<String> espFileIds = new ArrayList();
}
