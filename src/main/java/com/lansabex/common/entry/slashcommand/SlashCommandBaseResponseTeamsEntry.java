/*
 * Slash command response where appName, value and userId default to empty strings and result to
 * null.
 */
package com.lansabex.common.entry.slashcommand;

import com.lansabex.common.entry.TeamsEntry;

public class SlashCommandBaseResponseTeamsEntry extends TeamsEntry
{
	public String result;
	public String appName = "";
	public String value = "";
	public String userId = "";
}
