/*
 * Pairs one workspace id with its display position, both as nullable Longs.
 */
package com.lansabex.common.entry.workspace;

public class UpdateWorkspaceOrderRequestEntry {
	public Long workspaceId;
	public Long workspaceDisplayIndex; //순서
}
