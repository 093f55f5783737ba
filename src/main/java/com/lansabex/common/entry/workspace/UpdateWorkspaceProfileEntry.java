/*
 * Plain public fields for a workspace profile update: id, text, icon and color.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class UpdateWorkspaceProfileEntry extends TeamsEntry {
	public Long workspaceId;
	public String text;
	public String icon;
	public String color;
}
