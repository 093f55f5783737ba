/*
 * Plain public fields for a workspace update request: owner, id, title, introduction and type
 * code, plus color, text and icon.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class UpdateWorkspaceTeamsEntry extends TeamsEntry {
	public Long ownerUserId;
	public Long workspaceId;
	public String title;
	public String introduction;
	public String typeCode;
	public String color;
	public String text;
	public String icon;
}
