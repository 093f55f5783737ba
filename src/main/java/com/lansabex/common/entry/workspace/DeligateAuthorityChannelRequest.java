/*
 * Request naming a workspace, channel, current owner and new owner, all as Long ids.
 */
package com.lansabex.common.entry.workspace;

public class DeligateAuthorityChannelRequest {
	public Long workspaceId;
	public Long ownerUserId;
	public Long newOwnerUserId;
	public Long channelId;

}
