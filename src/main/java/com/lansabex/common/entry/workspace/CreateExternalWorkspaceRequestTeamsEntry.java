/*
 * Request body for creating an external workspace: title, type code, icon, color, text,
 * introduction, approver id and comment, all strings.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class CreateExternalWorkspaceRequestTeamsEntry extends TeamsEntry
{
	public String title;

	public String typeCode;
	public String icon;
	public String color;
	public String text;
	public String introduction;
	public String approverId;
	public String comment;
}
