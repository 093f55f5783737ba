/*
 * Request naming a workspace, its current owner and a new owner by Long id.
 */
package com.lansabex.common.entry.workspace;

public class DeligateWorkspaceRequest
{
	public Long workspaceId;
	public Long ownerUserId;
	public Long newOwnerUserId;
}
