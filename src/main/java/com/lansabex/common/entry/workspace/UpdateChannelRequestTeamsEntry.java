/*
 * Plain public fields for a channel update request. workspaceId is an Integer while the other ids
 * are Longs.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class UpdateChannelRequestTeamsEntry extends TeamsEntry {
    public Long channelId;
    public String title;
    public String introduction;
    public Integer workspaceId;
    public Long ownerUserId;

}
