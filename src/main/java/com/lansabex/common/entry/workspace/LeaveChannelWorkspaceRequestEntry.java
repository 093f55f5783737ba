/*
 * Plain request body naming channel, workspace, owner and client-side IDs, all nullable Longs.
 */
package com.lansabex.common.entry.workspace;

public class LeaveChannelWorkspaceRequestEntry {

    public Long channelId;
    public Long workspaceId;
    public Long ownerUserId;
    public Long clientChannelId;
    public Long clientWorkspaceId;

}
